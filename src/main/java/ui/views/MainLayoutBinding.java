/*
 * Holds the main screen's root, navigation, pager, progress bar, toolbar, offline banner and lock
 * overlay views as final fields. Callers reach them directly without further lookups. The
 * constructor only stores each argument and looks nothing up, so the caller must pass views
 * already inflated. Nothing is checked for null, so a missing view shows up only when some code
 * uses that field.
 */
package ui.views;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;

public final class MainLayoutBinding {
   public final FrameLayout root;
   public final BottomNavigationView bottomNav;
   public final MaterialButton unlockButton;
   public final LinearLayout lockOverlay;
   public final TextView offlineBanner;
   public final ViewPager2 pager;
   public final LinearProgressIndicator progressBar;
   public final MaterialToolbar toolbar;

   public MainLayoutBinding(FrameLayout root, BottomNavigationView bottomNav, MaterialButton unlockButton, LinearLayout lockOverlay, TextView offlineBanner, ViewPager2 pager, LinearProgressIndicator progressBar, MaterialToolbar toolbar) {
      this.root = root;
      this.bottomNav = bottomNav;
      this.unlockButton = unlockButton;
      this.lockOverlay = lockOverlay;
      this.offlineBanner = offlineBanner;
      this.pager = pager;
      this.progressBar = progressBar;
      this.toolbar = toolbar;
   }
}
