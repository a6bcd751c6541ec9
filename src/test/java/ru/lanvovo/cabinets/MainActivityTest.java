package ru.lanvovo.cabinets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsDefaultTabsBottomItemsAndToolbarTitle() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("ru.lanvovo.cabinets.DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.tabs.size());
        assertEquals(2, activity.binding.bottomNav.getMenu().size());
        assertEquals(activity.getString(R.string.tab_cabinet), activity.binding.bottomNav.getMenu().getItem(0).getTitle().toString());
        assertEquals(activity.getString(R.string.tab_cabinet), activity.binding.toolbar.getTitle().toString());
        assertEquals(activity.getString(R.string.tab_cabinet), activity.getActionBar().getTitle().toString());
    }
}
