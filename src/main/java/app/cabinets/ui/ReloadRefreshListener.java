package app.cabinets.ui;

import android.view.View;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ui.views.PageViews;

/** Pull-to-refresh вкладки: скрывает оверлей ошибки и перезагружает страницу. */
public final class ReloadRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final CabinetPage page;
    public final PageViews binding;

    public ReloadRefreshListener(CabinetPage page, PageViews binding) {
        this.page = page;
        this.binding = binding;
    }

    @Override
    public void onRefresh() {
        CabinetPage page = this.page;
        PageViews s = binding;
        // The error overlay is hidden before the reload starts.
        s.errorView.setVisibility(View.GONE);
        WebView webView = page.webView;
        // The timer is armed on every pull, even when the reload finishes sooner.
        webView.reload();
        RefreshTimeoutRunnable fallback = new RefreshTimeoutRunnable(s);
        /* Через 15 с — отложенное действие над разметкой вкладки. */
        s.swipeRefresh.postDelayed(fallback, 15000);
    }
}
