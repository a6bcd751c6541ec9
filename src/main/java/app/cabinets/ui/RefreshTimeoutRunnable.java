/*
 * Holds only the page's views, and run simply clears the spinner. Running it after the load has
 * already ended changes nothing visible.
 */
package app.cabinets.ui;

import ui.views.PageViews;

/** 15 s after a pull-to-refresh, stops the tab's refresh spinner if the load never ended. */
public final class RefreshTimeoutRunnable implements Runnable {
    public final PageViews views;

    public RefreshTimeoutRunnable(PageViews views) {
        this.views = views;
    }

    @Override
    public void run() {
        views.swipeRefresh.setRefreshing(false);
    }
}
