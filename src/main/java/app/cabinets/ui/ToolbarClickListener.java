/*
 * Click handler whose behaviour is fixed by kind at construction, so one class serves both the
 * unlock action and scroll-to-top.
 */
package app.cabinets.ui;

import android.view.View;

import ru.lanvovo.cabinets.MainActivity;

/**
 * Обработчик кликов: 0 — requestUnlock(), иначе — прокрутка текущей
 * вкладки к началу.
 */
public final class ToolbarClickListener implements View.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public ToolbarClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MainActivity activity = this.activity;
        switch (kind) {
            case 0:
                activity.requestUnlock();
                break;
            default:
                // If getPageAt returns null, or the page has no WebView, the click does nothing.
                CabinetPage page = activity.getPageAt(activity.currentTab);
                View wv = page != null ? page.webView : null;
                // scrollTo jumps to the top immediately, without animation.
                if (wv != null) wv.scrollTo(0, 0);
                break;
        }
    }
}
