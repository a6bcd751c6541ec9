/*
 * Groups the settings controls as final fields: two radio groups and three switches under a scroll
 * view, each stored once by the constructor.
 */
package ui.views;

import android.widget.RadioGroup;
import android.widget.ScrollView;

import com.google.android.material.materialswitch.MaterialSwitch;

/** Views of the settings dialog. */
public final class SettingsBinding {
    public final ScrollView root;
    public final RadioGroup channelGroup;
    public final RadioGroup delayGroup;
    public final MaterialSwitch updatesSwitch;
    public final MaterialSwitch hidePreviewSwitch;
    public final MaterialSwitch lockSwitch;

    /**
     * channelGroup and delayGroup share a type, as do the three switches, so only argument order
     * decides which field gets which view.
     */
    public SettingsBinding(ScrollView root, RadioGroup channelGroup, RadioGroup delayGroup, MaterialSwitch updatesSwitch,
            MaterialSwitch hidePreviewSwitch, MaterialSwitch lockSwitch) {
        this.root = root;
        this.channelGroup = channelGroup;
        this.delayGroup = delayGroup;
        this.updatesSwitch = updatesSwitch;
        this.hidePreviewSwitch = hidePreviewSwitch;
        this.lockSwitch = lockSwitch;
    }
}
