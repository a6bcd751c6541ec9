/*
 * Builds one cabinet tab. It binds the holder to its PageViews and configures that view's WebView.
 * It wires pull-to-refresh, the retry button, the web and chrome clients and downloads. It shows a
 * saved snapshot as a placeholder until a load finishes or fails. The mutable fields loaded,
 * progress and title are per-tab state; CabinetChromeClient and CabinetWebViewClient write
 * progress and title.
 */
package app.cabinets.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.webkit.WebSettingsCompat;
import androidx.webkit.WebViewFeature;

import java.io.File;

import ui.views.PageViews;
import ru.lanvovo.cabinets.MainActivity;
import ru.lanvovo.cabinets.R;

/**
 * Вкладка-кабинет: holder со своим WebView, прогрессом загрузки и
 * последним заголовком страницы.
 */
public final class CabinetPage extends RecyclerView.ViewHolder {
    public final WebView webView;
    public final PageViews binding;
    /**
     * Position of this tab. It is compared with activity.currentTab to decide whether the shared
     * toolbar UI is touched, and it is used to look up the tab in activity.tabs.
     */
    public final int index;
    public boolean loaded;
    public int progress;
    public String title;

    public CabinetPage(MainActivity activity, PageViews s, int index) {
        super(s.root);
        this.binding = s;
        this.index = index;
        this.loaded = false;
        this.progress = 0;
        this.title = "";
        // Recycling is disabled, so each holder keeps its own WebView and loaded page instead of
        // being rebound to another tab.
        setIsRecyclable(false);
        this.webView = s.webView;
        int[] colors = {ContextCompat.getColor(activity, R.color.md_theme_light_primary)};
        SwipeRefreshLayout refreshLayout = s.swipeRefresh;
        refreshLayout.setColorSchemeColors(colors);
        refreshLayout.setProgressBackgroundColorSchemeColor(ContextCompat.getColor(activity, R.color.md_theme_light_surface));
        refreshLayout.setOnRefreshListener(new ReloadRefreshListener(this, s));
        // The retry button gets a RetryClickListener built with code 1 and the same views.
        RetryClickListener refreshClick = new RetryClickListener(this, 1, s);
        s.retryButton.setOnClickListener(refreshClick);
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        // Wide viewport, overview mode, extra windows and every zoom control are off, so pages lay
        // out at device width with no pinch zoom.
        settings.setUseWideViewPort(false);
        settings.setLoadWithOverviewMode(false);
        settings.setSupportMultipleWindows(false);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDisplayZoomControls(false);
        /* Доступ WebView к файлам и content:// выключен. */
        settings.setAllowFileAccess(false);
        settings.setAllowContentAccess(false);
        settings.setGeolocationEnabled(false);
        /* Смешанный контент запрещён (MIXED_CONTENT_NEVER_ALLOW). */
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        // The cache mode is chosen once, at construction. For example, a tab created while offline
        // keeps LOAD_CACHE_ELSE_NETWORK even after the network returns.
        settings.setCacheMode(activity.isNetworkAvailable()
                ? WebSettings.LOAD_DEFAULT    /* онлайн — обычный кэш */
                : WebSettings.LOAD_CACHE_ELSE_NETWORK); /* офлайн — сначала кэш, потом сеть */
        // The default WebView user agent is kept and an app token is appended to it.
        settings.setUserAgentString(settings.getUserAgentString() + " CabinetsApp/2.5");
        /* Алгоритмическое затемнение страниц, если WebView его поддерживает. */
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(settings, true);
        }
        CookieManager cookies = CookieManager.getInstance();
        cookies.setAcceptCookie(true);
        // The first-party cookie setting applies to the whole shared CookieManager, but
        // third-party cookies are enabled per WebView, so this call is made for each tab.
        cookies.setAcceptThirdPartyCookies(this.webView, true);

        this.webView.setBackgroundColor(ContextCompat.getColor(activity, R.color.overlay_dark));
        this.webView.setOverScrollMode(View.OVER_SCROLL_IF_CONTENT_SCROLLS);
        this.webView.setWebViewClient(new CabinetWebViewClient(activity, this));
        this.webView.setWebChromeClient(new CabinetChromeClient(activity, this));
        this.webView.setDownloadListener(new WebDownloadListener(activity));

        /* Плейсхолдер: сохранённый снимок, если он есть. */
        File snapFile = SnapshotUtils.snapshotFile(activity, activity.tabs.get(index).id);
        // The snapshot file name is derived from the tab id, so the same id always maps to the
        // same cache file. activity.tabs must already have an entry at index.
        Bitmap snap = null;
        if (snapFile.exists()) {
            try {
                // decodeFile returns null for a file it cannot decode, and the catch also covers
                // thrown exceptions. In either case the tab starts without a placeholder.
                snap = BitmapFactory.decodeFile(snapFile.getAbsolutePath());
            } catch (Exception ignored) { /* ошибка декодирования — без снимка */ }
        }
        ImageView placeholder = s.placeholder;
        // The placeholder stays up until onPageFinished or a current-tab onReceivedError in
        // CabinetWebViewClient hides it.
        if (snap != null) {
            /* Показываем снимок как плейсхолдер. */
            placeholder.setImageBitmap(snap);
            placeholder.setVisibility(View.VISIBLE);
        } else {
            /* Снимка нет — плейсхолдер скрыт. */
            placeholder.setVisibility(View.GONE);
        }
    }
}
