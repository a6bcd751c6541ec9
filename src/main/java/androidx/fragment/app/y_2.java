package androidx.fragment.app;

import androidx.activity.OnBackPressedCallback;

import app.cabinets.ui.CabinetPage;
import ru.lanvovo.cabinets.MainActivity;

/** «Назад» на главном экране: шаг назад в истории текущей вкладки, иначе выход. */
public final class y_2 extends OnBackPressedCallback {
    public final MainActivity activity;

    public y_2(MainActivity activity) {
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
