/*
 * Saves the settings dialog on its positive button: lock switch, lock delay, preview hiding,
 * automatic update checks and update channel. FLAG_SECURE on the window is set or cleared
 * immediately. A changed channel resets updateDialogShown and forces an update check. A toast
 * warns when the lock is on but BiometricAuth reports it unavailable. Most values go to the
 * "cabinets" preferences through separate apply calls, while auto_check_updates goes to the prefs
 * passed to the constructor.
 */
package app.cabinets.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import app.support.BiometricAuth;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;
import ui.views.SettingsBinding;

/** Нажатие «Сохранить» в диалоге настроек: пишет настройки в prefs. */
public final class SettingsSaveListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final SettingsBinding controls;
    public final SharedPreferences prefs;

    public SettingsSaveListener(MainActivity activity, SettingsBinding controls, SharedPreferences prefs) {
        this.activity = activity;
        this.controls = controls;
        this.prefs = prefs;
    }

    @Override
    public void onClick(DialogInterface d, int w) {
        MainActivity act = activity;
        SettingsBinding s = controls;
        CompoundButton lockSwitch = s.lockSwitch;
        boolean lockEnabled = lockSwitch.isChecked();
        act.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit().putBoolean("lock_enabled", lockEnabled).apply();
        RadioGroup group = s.delayGroup;
        int checked = group.getCheckedRadioButtonId();
        int delay;
        // Radio ids map to seconds: delay_1min gives 60, delay_5min gives 300, delay_30min gives
        // 900, and no checked button (-1) or any other id gives 0.
        if (checked == R.id.delay_1min) {
            delay = 60;
        } else if (checked == R.id.delay_5min) {
            delay = 300;
        } else if (checked == R.id.delay_30min) {
            delay = 900;
        } else {
            delay = 0;
        }
        act.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit().putInt("lock_delay_sec", delay).apply();
        CompoundButton previewSwitch = s.hidePreviewSwitch;
        boolean hidePreview = previewSwitch.isChecked();
        act.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit().putBoolean("hide_preview", hidePreview).apply();

        // Немедленно применяем защиту экрана без перезапуска
        boolean secure = BiometricAuth.getPrefs(act).getBoolean("hide_preview", false);
        // The flag is read back through BiometricAuth.getPrefs rather than taken from hidePreview,
        // so the window follows whatever store that method returns.
        if (secure) {
            // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps
            // preview.
            act.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        } else {
            act.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        CompoundButton autoCheckSwitch = s.updatesSwitch;
        boolean autoCheck = autoCheckSwitch.isChecked();
        prefs.edit().putBoolean("auto_check_updates", autoCheck).apply();

        // Канал обновлений
        RadioGroup channelGroup = s.channelGroup;
        // Any state other than the beta button being checked, including no selection, stores
        // "stable".
        String newChannel = channelGroup.getCheckedRadioButtonId() == R.id.channel_beta
                ? "beta"
                : "stable";
        // The old channel is read before the new one is written, so the comparison sees the
        // previous value.
        String oldChannel = UpdateManager.getUpdateChannel(act);
        boolean channelChanged = !newChannel.equals(oldChannel);
        act.getSharedPreferences("cabinets", Context.MODE_PRIVATE).edit().putString("update_channel", newChannel).apply();
        if (channelChanged) {
            // Смена канала — проверить обновления сразу
            act.updateDialogShown = false;
            act.forceCheckUpdates();
        }

        // Замок включён, но BiometricAuth не подтверждает его доступность — предупреждаем
        if (lockEnabled && lockSwitch.isChecked()
                && !BiometricAuth.isAvailable(act)) {
            // The lock setting is saved regardless; only the no_lock warning depends on
            // BiometricAuth.isAvailable.
            Toast.makeText(act, R.string.no_lock, Toast.LENGTH_LONG).show();
        }
    }
}
