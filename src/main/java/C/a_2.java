package C;

import ui.views.MainLayoutViews;

/** Kind 13: 15 s after a pull-to-refresh, stops the tab's refresh spinner if the load never ended. */
public final class a_2 implements Runnable {
    public final MainLayoutViews views;

    public a_2(int kind, MainLayoutViews views) {
        this.views = views;
    }

    @Override
    public void run() {
        views.errorRefreshLayout.setRefreshing(false);
    }
}
