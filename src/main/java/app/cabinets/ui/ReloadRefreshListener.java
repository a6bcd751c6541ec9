package app.cabinets.ui;

import android.webkit.WebView;

import ui.views.MainLayoutViews;
import refresh.RefreshListener;

/** Pull-to-refresh вкладки: скрывает оверлей ошибки и перезагружает страницу. */
public final class ReloadRefreshListener implements RefreshListener {
    public final CabinetPage page;
    public final MainLayoutViews binding;

    public ReloadRefreshListener(CabinetPage page, MainLayoutViews binding) {
        this.page = page;
        this.binding = binding;
    }

    @Override
    public void refresh() {
        CabinetPage page = this.page;
        MainLayoutViews s = binding;
        // 8 is View.GONE: the error overlay is hidden before the reload starts.
        s.container.setVisibility(8);
        WebView webView = page.webView;
        // The timer is armed on every pull, even when the reload finishes sooner.
        webView.reload();
        C.a_2 fallback = new C.a_2(13, s);
        /* Через 15 с — отложенное действие над разметкой вкладки. */
        s.errorRefreshLayout.postDelayed(fallback, 15000);
    }
}
