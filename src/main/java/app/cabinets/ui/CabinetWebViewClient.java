/*
 * Tracks page loads for one cabinet tab and mirrors them onto the activity's shared UI.
 * onPageStarted hides the error overlay and sets progress to 5. onPageFinished sets progress to
 * 100, stops the refresh spinner, flushes cookies, reselects the current tab, hides the
 * placeholder and schedules a delayed task. A main-frame onReceivedError shows the error overlay,
 * plus any saved snapshot and its save time. The progress bar is only touched when this tab's
 * index equals activity.currentTab, and tab 0 finishing or failing sets activity.ready.
 */
package app.cabinets.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.background.TaskRunnable;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

public final class CabinetWebViewClient extends WebViewClient {
    public final MainActivity activity;
    public final CabinetPage page;

    public CabinetWebViewClient(MainActivity activity, CabinetPage host) {
        this.activity = activity;
        this.page = host;
    }

    /** Обработку внешних ссылок решает MainActivity.handleExternalUri. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // A true result makes WebView drop the navigation, so any URL that handleExternalUri
        // reports as handled never loads in the tab.
        return MainActivity.handleExternalUri(activity, request.getUrl());
    }

    /** API < 24: та же маршрутизация для String-url. */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Older-API overload: parses the string and applies the same routing as the request
        // variant.
        return MainActivity.handleExternalUri(activity, Uri.parse(url));
    }

    @Override
    public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
        CabinetPage host = page;
        host.binding.errorView.setVisibility(View.GONE);
        // The value 5 gives the bar a visible start before the first onProgressChanged; it is set
        // without animation.
        host.progress = 5;
        if (host.index == activity.currentTab) {
            activity.binding.progressBar.setVisibility(View.VISIBLE);
            activity.binding.progressBar.setProgressCompat(5, false);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CabinetPage host = page;
        MainActivity activity = this.activity;
        host.progress = 100;
        host.binding.swipeRefresh.setRefreshing(false);
        if (host.index == activity.currentTab) {
            activity.binding.progressBar.setVisibility(View.INVISIBLE);
        }
        // Only tab 0 marks the activity ready. A failed load of tab 0 does the same in
        // onReceivedError.
        if (host.index == 0) activity.ready = true;
        CookieManager cm = CookieManager.getInstance();
        // flush writes the in-memory cookies to persistent storage, so cookies set by this page
        // survive the process being killed.
        cm.flush();

        // selectTab gets activity.currentTab rather than this page's index, so a background tab
        // finishing its load does not switch tabs.
        activity.selectTab(activity.currentTab);
        // The snapshot placeholder is removed once a load finishes. The TaskRunnable with code 15
        // and this page then runs 350 ms later from the root view's message queue.
        host.binding.placeholder.setVisibility(View.GONE);

        /* Отложенная задача после загрузки страницы. */
        activity.binding.root.postDelayed(new TaskRunnable(this, 15, host), 350);
    }

    /**
     * Ошибка загрузки главного фрейма: показываем оверлей ошибки и, если
     * есть, сохранённый снимок страницы.
     */
    @Override
    public void onReceivedError(WebView view, WebResourceRequest request,
            android.webkit.WebResourceError error) {
        /* Только главный фрейм — ошибки подресурсов игнорируем. */
        if (request == null || !request.isForMainFrame()) return;

        // Spinner, progress and the ready flag are reset for every main-frame error, even on a
        // background tab. Only the overlay work below is limited to the current tab, so a
        // background tab that fails shows no error view.
        page.binding.swipeRefresh.setRefreshing(false);
        page.progress = 100;
        CabinetPage host = page;
        if (host.index == 0) this.activity.ready = true;
        if (host.index != this.activity.currentTab) return;

        activity.binding.progressBar.setVisibility(View.INVISIBLE);
        page.binding.placeholder.setVisibility(View.GONE);
        page.binding.errorView.setVisibility(View.VISIBLE);
        // getDescription returns a CharSequence. String.valueOf turns it into text and yields
        // "null" if it is null.
        page.binding.errorMessage.setText(String.valueOf(error.getDescription()));
        /* Если есть сохранённый снимок — показываем его под баннером ошибки */
        File snap = SnapshotUtils.snapshotFile(activity, activity.tabs.get(page.index).id);
        Bitmap snapBmp = null;
        if (snap.exists()) {
            try {
                snapBmp = BitmapFactory.decodeFile(snap.getAbsolutePath());
            } catch (Exception ignored) { snapBmp = null; }
        }
        if (snapBmp != null) {
            page.binding.snapshotView.setImageBitmap(snapBmp);
            page.binding.snapshotView.setVisibility(android.view.View.VISIBLE);
            page.binding.errorIcon.setVisibility(android.view.View.GONE);
            /* Время сохранения снимка */
            long savedAt = activity.getSharedPreferences("cabinets", Context.MODE_PRIVATE)
                    .getLong("snap_ts_"
                            + activity.tabs.get(page.index).id
                                .replaceAll("[^A-Za-z0-9_-]", "_"), 0);
            // savedAt is read from a key built with the same sanitising rule as the snapshot file
            // name; for example, the id "a.b c" gives "snap_ts_a_b_c". A missing key reads as 0,
            // which leaves age empty, and the saved-at line then keeps whatever visibility it had.
            String age = savedAt > 0
                    ? new SimpleDateFormat("dd.MM HH:mm", Locale.getDefault())
                            .format(new Date(savedAt)) : "";
            if (!age.isEmpty()) {
                page.binding.savedAtText.setText(activity.getString(R.string.snapshot_saved_at, age));
                page.binding.savedAtText.setVisibility(android.view.View.VISIBLE);
            }
        } else {
            page.binding.snapshotView.setVisibility(android.view.View.GONE);
            page.binding.savedAtText.setVisibility(android.view.View.GONE);
            page.binding.errorIcon.setVisibility(android.view.View.VISIBLE);
        }
    }
}
