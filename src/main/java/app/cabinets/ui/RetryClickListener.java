/*
 * Hides the error overlay held in binding, then reloads the WebView of page, so one tap on the
 * retry button clears the failure and fetches the same page again.
 */
package app.cabinets.ui;

import android.view.View;

import ui.views.PageViews;

/** Кнопка «Повторить» оверлея ошибки (kind 1): скрывает оверлей и перезагружает страницу. */
public final class RetryClickListener implements View.OnClickListener {
    public final CabinetPage page;
    public final PageViews binding;

    public RetryClickListener(CabinetPage page, int kind, PageViews binding) {
        this.page = page;
        this.binding = binding;
    }

    @Override
    public void onClick(View v) {
        binding.errorView.setVisibility(View.GONE);
        page.webView.reload();
    }
}
