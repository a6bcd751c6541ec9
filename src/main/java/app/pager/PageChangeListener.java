/*
 * Keeps MainActivity in step with the pager. For each selected page it records currentTab, checks
 * the matching bottom-navigation item, lets selectTab react, and then sets the shared progress bar
 * from that page's own progress. All state lives in the activity, and this listener only writes to
 * it.
 */
package app.pager;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import app.cabinets.ui.CabinetPage;
import ru.lanvovo.cabinets.MainActivity;

/** Смена страницы пейджера (свайп или нижняя панель): текущая вкладка, отмеченный пункт, заголовок и прогресс. */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final MainActivity activity;

    public PageChangeListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        MainActivity activity = this.activity;
        activity.currentTab = position;
        // Positions at or past the menu's item count skip the check, so getItem never gets an
        // out-of-range index; with a 3-item menu, position 3 checks nothing.
        if (position < activity.binding.bottomNav.getMenu().size()) {
            activity.binding.bottomNav.getMenu().getItem(position).setChecked(true);
        }
        activity.selectTab(position);
        // The bar shows the selected page's own progress; a page not yet built or finished hides it.
        CabinetPage page = activity.getPageAt(position);
        // Only values strictly between 0 and 100 show the bar, so 0 and 100 both take the else
        // branch.
        if (page != null && page.progress > 0 && page.progress < 100) {
            activity.binding.progressBar.setVisibility(View.VISIBLE);
            // false jumps straight to this page's value instead of animating from the previous
            // page's value.
            activity.binding.progressBar.setProgressCompat(page.progress, false);
        } else {
            activity.binding.progressBar.setVisibility(View.INVISIBLE);
        }
    }
}
