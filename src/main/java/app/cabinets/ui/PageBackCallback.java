/*
 * Always consumes back: it steps the current tab's WebView back through its history, or it
 * finishes the activity. A tab whose page has not been created yet is null, and then back also
 * finishes.
 */
package app.cabinets.ui;

import androidx.activity.OnBackPressedCallback;

import ru.lanvovo.cabinets.MainActivity;

/** «Назад» на главном экране: шаг назад в истории текущей вкладки, иначе выход. */
public final class PageBackCallback extends OnBackPressedCallback {
    public final MainActivity activity;

    public PageBackCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleOnBackPressed() {
        CabinetPage page = activity.getPageAt(activity.currentTab);
        if (page != null && page.webView.canGoBack()) {
            page.webView.goBack();
        } else {
            activity.finish();
        }
    }
}
