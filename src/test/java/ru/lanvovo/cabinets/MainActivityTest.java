/*
 * Drives MainActivity end to end under Robolectric. Each test seeds the "cabinets" preferences
 * and, where needed, files in the directory handed to StandInServer. It then starts the activity
 * through start() and fires WebView callbacks, touches, menu items, dialog buttons and system
 * shadows by hand, checking views, preferences, toasts and started intents. setUp routes plain
 * HTTP through the local server and points api_url at it, so it must run before any start(). Time
 * moves only when idle() advances the paused main looper, which is how the splash, lock and
 * spinner delays are checked.
 */
package ru.lanvovo.cabinets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.AppWidgetManager;
import android.content.*;
import android.content.pm.PackageManager;
import android.graphics.*;
import android.hardware.biometrics.BiometricManager;
import android.net.*;
import android.os.Looper;
import android.util.Pair;
import android.view.*;
import android.webkit.*;
import android.widget.*;

import app.api.ApiClient;
import app.cabinets.ui.CabinetPage;
import app.cabinets.ui.SnapshotCopyListener;

import java.io.*;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    StandInServer server;
    File data;
    /**
     * start() sets controller and a; tests reuse them to pause, resume or deliver new intents, and
     * a second start() replaces both.
     */
    ActivityController<MainActivity> controller;
    MainActivity a;

    @Before
    public void setUp() throws Exception {
        // The temporary directory is kept in data so tests can write files into it before starting
        // the activity; the port is always read back through port() rather than assumed.
        server = StandInServer.start(data = Files.createTempDirectory("t3").toFile(), 0);
        // The standard JVM proxy properties send plain HTTP requests from the app code to the
        // local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.port());
        // commit() writes synchronously, so the value is stored before the activity reads it.
        prefs().edit().putString("api_url", "http://127.0.0.1:" + server.port()).commit();
    }

    @After
    public void tearDown() {
        // Each test starts its own server in setUp, so the one from this test is stopped here.
        server.http.stop(0);
    }

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Same preference file the activity uses; mode 0 is MODE_PRIVATE.
     */
    static SharedPreferences prefs() {
        return app().getSharedPreferences("cabinets", 0);
    }

    /**
     * The paused main looper runs nothing by itself; this advances its clock by ms and runs every
     * task that falls due, so idle(0) only drains work already posted.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * setup() takes the activity through create, start, post-create, resume and visible; idle(0)
     * then runs what those steps posted. A null intent starts it as from the launcher.
     */
    MainActivity start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        idle(0);
        return a = controller.get();
    }

    CabinetPage page(int i) {
        return a.getPageAt(i);
    }

    /**
     * Returns the client the page installed on its WebView, so tests can raise page events by
     * hand.
     */
    WebViewClient client(int i) {
        return shadowOf(page(i).webView).getWebViewClient();
    }

    WebChromeClient chrome(int i) {
        return shadowOf(page(i).webView).getWebChromeClient();
    }

    /**
     * Builds a WebResourceRequest through a dynamic proxy: getUrl returns the parsed url and every
     * other call answers true, so queries such as isForMainFrame report true.
     */
    static WebResourceRequest request(String url) {
        return (WebResourceRequest) Proxy.newProxyInstance(WebResourceRequest.class.getClassLoader(), new Class[]{WebResourceRequest.class},
                (p, m, args) -> m.getName().equals("getUrl") ? Uri.parse(url) : (Object) true);
    }

    /**
     * Reports a load error for page i as if a main-frame request failed; whether the error view
     * appears is decided by the page, as the checks after fail(1) and fail(0) show.
     */
    void fail(int i) {
        client(i).onReceivedError(page(i).webView, request("https://x/"), new WebResourceError() {
            public int getErrorCode() {
                return -2;
            }

            public CharSequence getDescription() {
                return "net::ERR_FAILED";
            }
        });
    }

    /**
     * Sets what the shadow BiometricManager reports, which decides whether the lock overlay can
     * engage.
     */
    static void lockAvailable(boolean available) {
        ((ShadowBiometricManager) Shadow.extract(app().getSystemService(BiometricManager.class))).setCanAuthenticate(available);
    }

    /**
     * Each call obtains a fresh event with zero times and meta state and sends it through normal
     * dispatch, so interceptors and touch listeners both see it.
     */
    static void touch(View v, int action, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /**
     * dispatchOnPreDraw returns true when a listener cancels the draw, so true means the first
     * frame is still being held back.
     */
    static boolean drawHeld(MainActivity a) {
        return a.findViewById(android.R.id.content).getViewTreeObserver().dispatchOnPreDraw();
    }

    /**
     * Writes a small valid 8x8 JPEG and then pads it with the given number of zero bytes, so the
     * file size is that count plus the JPEG's own few hundred bytes.
     */
    static void writeSnapshot(String id, int bytes) throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(app().getCacheDir(), "snap_" + id + ".jpg"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.write(new byte[bytes]);
        }
    }

    /**
     * Completes the permission request the activity launched for result. It replies with RESULT_OK
     * (-1) and one grant code, 0 for granted and -1 for denied, and returns the first permission
     * name asked for. Only one code is sent, so it fits requests for a single permission.
     */
    String answer(int result) {
        Intent ask = shadowOf(a).getNextStartedActivityForResult().intent;
        String[] names = ask.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        shadowOf(a).receiveResult(ask, -1, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result}));
        return names[0];
    }

    void press(int button) {
        dialog().getButton(button).performClick();
        idle(0);
    }

    /**
     * Latest dialog shown in the test, cast without a check.
     */
    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void startShowsDefaultTabsBottomItemsAndToolbarTitle() {
        // Builds its own controller instead of calling start(), so controller and a stay unset
        // here; idle() runs everything due without moving the clock.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // With no tabs_json saved, two default tabs are built, and the first one's title appears
        // in the menu, toolbar and action bar.
        assertEquals(2, activity.tabs.size());
        assertEquals(2, activity.binding.bottomNav.getMenu().size());
        assertEquals(activity.getString(R.string.tab_cabinet), activity.binding.bottomNav.getMenu().getItem(0).getTitle().toString());
        assertEquals(activity.getString(R.string.tab_cabinet), activity.binding.toolbar.getTitle().toString());
        assertEquals(activity.getString(R.string.tab_cabinet), activity.getActionBar().getTitle().toString());
    }

    @Test
    public void startRestoresSavedTabsClampedWithIconsAndReleasesSplashAfter8s() {
        // Seven entries: an ftp one first, then T1 to T6.
        StringBuilder json = new StringBuilder("{\"tabs\":[{\"title\":\"F\",\"url\":\"ftp://f.example/\"}");
        for (int i = 1; i <= 6; i++) json.append(",{\"title\":\"T").append(i).append("\",\"url\":\"https://t").append(i).append(".example/\"}");
        prefs().edit().putString("tabs_json", json + "]}").putInt("tab", 9).commit();
        start(null);
        // The ftp entry is dropped, leaving six https tabs, which are cut to five; the saved index
        // 9 is clamped to the last one, 4.
        assertEquals(5, a.tabs.size());
        assertEquals(5, a.pagerAdapter.getItemCount());
        assertEquals(4, a.currentTab);
        for (int i = 0; i < 5; i++) {
            MenuItem item = a.binding.bottomNav.getMenu().getItem(i);
            assertEquals("T" + (i + 1), item.getTitle().toString());
            // Icons come from TAB_ICONS by position.
            assertEquals(MainActivity.TAB_ICONS[i], shadowOf(item.getIcon()).getCreatedFromResId());
            assertEquals(i == 4, item.isChecked());
        }
        assertEquals("T5", a.binding.toolbar.getTitle().toString());
        assertEquals(a.getString(R.string.subtitle), a.binding.toolbar.getSubtitle().toString());
        // The first frame is held at start and released after 8000 ms of looper time, even though
        // no page has finished loading.
        assertTrue(drawHeld(a));
        idle(8000);
        assertFalse(drawHeld(a));
    }

    @Test
    public void pagesLoadSwitchShowErrorsRefreshAndSaveSnapshotForNextStart() throws Exception {
        start(null);
        CabinetPage p0 = page(0), p1 = page(1);
        assertEquals("https://webui.cabinets.example/", shadowOf(p0.webView).getLastLoadedUrl());
        assertEquals("https://assistant.cabinets.example/", shadowOf(p1.webView).getLastLoadedUrl());
        // On first start the activity asks for the notification permission.
        assertEquals("android.permission.POST_NOTIFICATIONS", shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(drawHeld(a));
        chrome(0).onProgressChanged(p0.webView, 40);
        chrome(1).onProgressChanged(p1.webView, 60);
        chrome(1).onReceivedTitle(p1.webView, "Chat");
        // The progress bar follows the current tab only: tab 0 shows 40, while tab 1's 60 and its
        // title are kept for later.
        assertEquals(View.VISIBLE, a.binding.progressBar.getVisibility());
        assertEquals(40, a.binding.progressBar.getProgress());
        assertEquals(a.getString(R.string.subtitle), a.binding.toolbar.getSubtitle().toString());
        client(0).onPageFinished(p0.webView, "https://webui.cabinets.example/");
        assertEquals(View.INVISIBLE, a.binding.progressBar.getVisibility());
        // Finishing tab 0's load hides the bar and releases the first-frame hold before the 8 s
        // limit.
        assertFalse(drawHeld(a));

        // Switching to tab 1 restores its stored title as subtitle and its progress of 60.
        a.binding.bottomNav.getChildAt(1).performClick();
        assertEquals(1, a.currentTab);
        assertTrue(a.binding.bottomNav.getMenu().getItem(1).isChecked());
        assertEquals(a.getString(R.string.tab_agent), a.binding.toolbar.getTitle().toString());
        assertEquals("Chat", a.binding.toolbar.getSubtitle().toString());
        assertEquals(View.VISIBLE, a.binding.progressBar.getVisibility());
        assertEquals(60, a.binding.progressBar.getProgress());
        // A 200 px drag to the right on the pager moves back one tab, from 1 to 0; tab 0 has
        // finished loading, so the bar hides.
        touch(a.binding.pager, MotionEvent.ACTION_DOWN, 50, 100);
        touch(a.binding.pager, MotionEvent.ACTION_MOVE, 250, 100);
        touch(a.binding.pager, MotionEvent.ACTION_UP, 250, 100);
        assertEquals(0, a.currentTab);
        assertTrue(a.binding.bottomNav.getMenu().getItem(0).isChecked());
        assertEquals(a.getString(R.string.tab_cabinet), a.binding.toolbar.getTitle().toString());
        assertEquals(View.INVISIBLE, a.binding.progressBar.getVisibility());

        // Page 1 is not current and its error view stays hidden. Page 0's failure shows its error
        // view and icon, and with no snapshot yet the snapshot view stays hidden.
        fail(1);
        assertEquals(View.GONE, p1.binding.errorView.getVisibility());
        fail(0);
        assertEquals(View.VISIBLE, p0.binding.errorView.getVisibility());
        assertEquals(View.VISIBLE, p0.binding.errorIcon.getVisibility());
        assertEquals(View.GONE, p0.binding.snapshotView.getVisibility());
        // Retry hides the error and reloads once.
        p0.binding.retryButton.performClick();
        assertEquals(View.GONE, p0.binding.errorView.getVisibility());
        assertEquals(1, shadowOf(p0.webView).getReloadInvocations());
        fail(0);
        // A 290 px downward drag starting near the top of page 0 acts as pull-to-refresh. It gives
        // a second reload and hides the error, and the spinner at child 0 stays visible until 15 s
        // of looper time pass.
        touch(p0.binding.root, MotionEvent.ACTION_DOWN, 100, 10);
        touch(p0.binding.root, MotionEvent.ACTION_MOVE, 100, 300);
        assertEquals(View.GONE, p0.binding.errorView.getVisibility());
        assertEquals(2, shadowOf(p0.webView).getReloadInvocations());
        View spinner = p0.binding.root.getChildAt(0);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        idle(15000);
        assertEquals(View.GONE, spinner.getVisibility());

        // A successful pixel copy of a 200x100 bitmap goes straight to the listener. The file
        // appears asynchronously, so the loop drains the looper and polls for up to 500 rounds of
        // 20 ms, about 10 s.
        new SnapshotCopyListener(a, p0, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)).onPixelCopyFinished(PixelCopy.SUCCESS);
        File snap = new File(a.getCacheDir(), "snap_main.jpg");
        for (int i = 0; i < 500 && !snap.exists(); i++) {
            idle(0);
            Thread.sleep(20);
        }
        Bitmap saved = BitmapFactory.decodeFile(snap.getPath());
        // Saved at half size, 200x100 becoming 100x50, with the page url stored under
        // snap_url_main.
        assertEquals(100 + "x" + 50, saved.getWidth() + "x" + saved.getHeight());
        assertEquals("https://webui.cabinets.example/", prefs().getString("snap_url_main", null));
        // Now that a snapshot exists, a failure shows it with a saved-at caption instead of the
        // error icon.
        fail(0);
        assertEquals(View.VISIBLE, p0.binding.snapshotView.getVisibility());
        assertEquals(View.GONE, p0.binding.errorIcon.getVisibility());
        assertTrue(p0.binding.savedAtText.getText().toString().startsWith("Сохранённая копия от "));

        // Pausing on tab 1 stores the index. A fresh start restores it, shows only a placeholder
        // for the non-current tab 0 and makes no new permission request.
        a.binding.bottomNav.getChildAt(1).performClick();
        controller.pause();
        assertEquals(1, prefs().getInt("tab", 0));
        start(null);
        assertEquals(1, a.currentTab);
        assertEquals(View.VISIBLE, page(0).binding.placeholder.getVisibility());
        assertEquals(View.GONE, page(1).binding.placeholder.getVisibility());
        assertNull(shadowOf(a).getLastRequestedPermission());
    }

    @Test
    public void linksOpenOutsideOrInTheirTabAndMenuActionsWork() throws Exception {
        // These saved tabs are a bare array with ids, unlike the object with a tabs key used
        // earlier; both forms are read.
        prefs().edit().putString("tabs_json", "[{\"id\":\"a\",\"title\":\"A\",\"url\":\"https://portal.example/\"},"
                + "{\"id\":\"b\",\"title\":\"B\",\"url\":\"https://www.b.example/\"},{\"id\":\"c\",\"title\":\"C\",\"url\":\"https://c.example/\"}]").commit();
        // A VIEW link whose host matches tab C opens in that tab and selects it, and the intent's
        // data is cleared once handled.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://c.example/doc"));
        start(link);
        assertEquals(2, a.currentTab);
        assertEquals("https://c.example/doc", shadowOf(page(2).webView).getLastLoadedUrl());
        assertNull(link.getData());
        // The first three urls stay in the WebView: the same host, a subdomain and about:blank.
        // From index 3 on, shouldOverrideUrlLoading returns true and an external VIEW intent
        // starts: xportal.example only shares a suffix with portal.example, followed by mailto,
        // tel and a custom scheme.
        String[] urls = {"https://portal.example/x", "https://a.portal.example/", "about:blank", "https://xportal.example/", "mailto:a@b.example", "tel:1", "tg://resolve"};
        for (int i = 0; i < urls.length; i++) {
            assertEquals(urls[i], i > 2, client(0).shouldOverrideUrlLoading(page(0).webView, request(urls[i])));
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(i > 2 ? urls[i] : null, next == null ? null : next.getDataString());
        }
        // b.example/x matches tab B even though its url has www, so it loads there and nothing
        // external starts. A host matching no tab goes to an external activity and its data is
        // cleared too.
        controller.newIntent(link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://b.example/x")));
        assertEquals(1, a.currentTab);
        assertEquals("https://b.example/x", shadowOf(page(1).webView).getLastLoadedUrl());
        assertNull(shadowOf(a).getNextStartedActivity());
        controller.newIntent(link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://other.example/")));
        assertEquals("https://other.example/", shadowOf(a).getNextStartedActivity().getDataString());
        assertNull(link.getData());

        // Refresh on the current tab 1 hides the error and reloads; open-in-browser uses that
        // tab's current url.
        fail(1);
        shadowOf(a).clickMenuItem(R.id.action_refresh);
        assertEquals(View.GONE, page(1).binding.errorView.getVisibility());
        assertEquals(1, shadowOf(page(1).webView).getReloadInvocations());
        shadowOf(a).clickMenuItem(R.id.action_open_browser);
        assertEquals("https://b.example/x", shadowOf(a).getNextStartedActivity().getDataString());
        shadowOf(a).clickMenuItem(R.id.action_events);
        assertEquals(EventsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        shadowOf(a).clickMenuItem(R.id.action_agents);
        assertEquals(AgentsActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

        // With no snap_ files, clearing the cache only shows a toast. 1572864 is 1.5 × 1024 ×
        // 1024; minus 700 plus the JPEG's own bytes, the two files total about that, which the
        // confirm dialog reports. Confirming deletes every snap_ file, clears the WebView cache
        // and shows a toast.
        shadowOf(a).clickMenuItem(R.id.action_clear_cache);
        assertEquals(a.getString(R.string.cache_empty), ShadowToast.getTextOfLatestToast());
        writeSnapshot("a", 1572864 - 700);
        writeSnapshot("b", 0);
        shadowOf(a).clickMenuItem(R.id.action_clear_cache);
        assertTrue(shadowOf(dialog()).getMessage().toString().contains("1.5 МБ"));
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(0, a.getCacheDir().listFiles((d, n) -> n.startsWith("snap_")).length);
        assertTrue(shadowOf(page(1).webView).wasClearCacheCalled());
        assertEquals(a.getString(R.string.cache_cleared), ShadowToast.getTextOfLatestToast());

        // Tapping the toolbar scrolls the current page back to the top.
        page(1).webView.scrollTo(0, 300);
        a.binding.toolbar.performClick();
        assertEquals(0, page(1).webView.getScrollY());
        // Back steps through WebView history while it can; otherwise it finishes the activity.
        shadowOf(page(1).webView).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, shadowOf(page(1).webView).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(page(1).webView).setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void unlockedResumeRefreshesFeedAndWidgetAndSettingsAndAboutWork() throws Exception {
        // Files are written into the server's directory before start; ApiClient.login is called
        // with u, the user listed in users.json.
        Files.writeString(new File(data, "users.json").toPath(), "[\"u\"]");
        new File(data, "api").mkdir();
        Files.writeString(new File(data, "api/feed.json").toPath(), "{\"alerts\":[{\"timestamp\":5,\"text\":\"Hello\"}]}");
        ApiClient.login(app(), "u");
        // Creates a widget instance so the refresh after start has something to update.
        int widget = shadowOf(AppWidgetManager.getInstance(app())).createWidget(HermesWidget.class, R.layout.widget_hermes);
        // Without biometrics the overlay stays hidden and resume goes on to fetch the feed,
        // setting feed_seen_ts. The widget is then polled, like the snapshot file above, until it
        // shows the alert text.
        lockAvailable(false);
        prefs().edit().putInt("lock_delay_sec", 120).commit();
        start(null);
        assertEquals(View.GONE, a.binding.lockOverlay.getVisibility());
        assertTrue(prefs().getLong("feed_seen_ts", 0) != 0);
        TextView last;
        for (int i = 0; !(last = shadowOf(AppWidgetManager.getInstance(app())).getViewFor(widget).findViewById(2131296839)).getText().toString().equals("Hello") && i < 500; i++) {
            idle(0);
            Thread.sleep(20);
        }
        assertEquals("Hello", last.getText().toString());
        // The settings dialog opens with lock and auto-update on, preview hiding off, and the 5
        // min and stable options selected; the clicks below change each one.
        shadowOf(a).clickMenuItem(R.id.action_settings);
        AlertDialog d = dialog();
        CompoundButton lock = d.findViewById(R.id.switch_lock), hide = d.findViewById(R.id.switch_hide_preview), auto = d.findViewById(R.id.switch_auto_update);
        assertTrue(lock.isChecked() && auto.isChecked() && !hide.isChecked());
        assertTrue(((CompoundButton) d.findViewById(R.id.delay_5min)).isChecked());
        assertTrue(((CompoundButton) d.findViewById(R.id.channel_stable)).isChecked());
        d.findViewById(R.id.delay_30min).performClick();
        d.findViewById(R.id.channel_beta).performClick();
        hide.performClick();
        auto.performClick();
        // Saving writes every preference and sets FLAG_SECURE because hide_preview is now on. It
        // also shows the checking_updates toast and the no_lock toast, since biometrics are
        // unavailable.
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals(900, prefs().getInt("lock_delay_sec", 0));
        assertTrue(prefs().getBoolean("lock_enabled", false) && prefs().getBoolean("hide_preview", false));
        assertFalse(prefs().getBoolean("auto_check_updates", true));
        assertEquals("beta", prefs().getString("update_channel", null));
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.checking_updates)));
        assertTrue(ShadowToast.showedToast(a.getString(R.string.no_lock)));

        ShadowToast.reset();
        // The about dialog now names the beta channel and lists the tabs; its neutral button
        // starts an update check.
        shadowOf(a).clickMenuItem(R.id.action_about);
        String about = shadowOf(dialog()).getMessage().toString();
        assertTrue(about, about.startsWith("Версия 2.5 (9)\nКанал: Бета\n\n• Кабинет — https://webui.cabinets.example/\n• Ассистент — "));
        press(AlertDialog.BUTTON_NEUTRAL);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.checking_updates)));
    }

    @Test
    public void lockOverlayAsksForUnlockAndLocksAgainAfterTheDelay() {
        // With biometrics available and a 300 s delay, start shows the overlay and leaves
        // feed_seen_ts unset.
        lockAvailable(true);
        prefs().edit().putInt("lock_delay_sec", 300).commit();
        start(null);
        assertEquals(View.VISIBLE, a.binding.lockOverlay.getVisibility());
        assertFalse(prefs().contains("feed_seen_ts"));
        // 350 ms of looper time pass before the prompt session is cancelled; cancelling leaves the
        // overlay up until the unlock button succeeds.
        idle(350);
        ShadowBiometricPrompt.cancelCurrentSession();
        idle(0);
        assertEquals(View.VISIBLE, a.binding.lockOverlay.getVisibility());
        a.binding.unlockButton.performClick();
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(0);
        assertEquals(View.GONE, a.binding.lockOverlay.getVisibility());
        // The delay counts from each pause: 299 s away keeps it unlocked, while the next 300 s
        // away locks it, so the gap must reach the full 300 s. On that resume a prompt session
        // exists without pressing the button.
        controller.pause();
        idle(299000);
        controller.resume();
        assertEquals(View.GONE, a.binding.lockOverlay.getVisibility());
        controller.pause();
        idle(300000);
        controller.resume();
        assertEquals(View.VISIBLE, a.binding.lockOverlay.getVisibility());
        idle(200);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        idle(0);
        assertEquals(View.GONE, a.binding.lockOverlay.getVisibility());
    }

    @Test
    public void offlineBannerAndCacheModeFollowTheNetworkCallback() {
        // Before any callback the activity treats itself as offline: the banner shows and pages
        // load from cache first. onAvailable switches pages back to default loading; onLost
        // restores offline mode, checked here on page 0.
        start(null);
        ConnectivityManager cm = a.getSystemService(ConnectivityManager.class);
        assertEquals(View.VISIBLE, a.binding.offlineBanner.getVisibility());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page(1).webView.getSettings().getCacheMode());
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        idle(0);
        assertEquals(View.GONE, a.binding.offlineBanner.getVisibility());
        assertEquals(WebSettings.LOAD_DEFAULT, page(1).webView.getSettings().getCacheMode());
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onLost(cm.getActiveNetwork());
        idle(0);
        assertEquals(View.VISIBLE, a.binding.offlineBanner.getVisibility());
        assertEquals(WebSettings.LOAD_CACHE_ELSE_NETWORK, page(0).webView.getSettings().getCacheMode());
    }

    /**
     * Page-side permission request that records whether the activity granted or denied it;
     * getOrigin returns null.
     */
    static final class Ask extends PermissionRequest {
        final String[] res;
        String answer;

        Ask(String res) {
            this.res = new String[]{res};
        }

        public Uri getOrigin() {
            return null;
        }

        public String[] getResources() {
            return res;
        }

        public void grant(String[] r) {
            answer = "grant";
        }

        public void deny() {
            answer = "deny";
        }
    }

    @Test
    public void pagesChooseFilesAskPermissionsAndDownload() {
        start(null);
        // The notification permission asked on start is denied.
        assertEquals("android.permission.POST_NOTIFICATIONS", answer(-1));
        // Three chooser rounds: a multiple selection through ClipData, whose last uri is f/2; a
        // single data uri, f/3; and a cancel with result 0 and no data, which hands the callback
        // null.
        Uri[][] got = new Uri[1][];
        ClipData clip = new ClipData("f", new String[]{"*/*"}, new ClipData.Item(Uri.parse("content://f/1")));
        clip.addItem(new ClipData.Item(Uri.parse("content://f/2")));
        Intent[] results = {new Intent(), new Intent().setData(Uri.parse("content://f/3")), null};
        results[0].setClipData(clip);
        for (int i = 0; i < 3; i++) {
            assertTrue(chrome(0).onShowFileChooser(page(0).webView, v -> got[0] = v, null));
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, i < 2 ? -1 : 0, results[i]);
            assertEquals(i == 2 ? null : i == 0 ? "content://f/2" : "content://f/3", got[0] == null ? null : got[0][got[0].length - 1].toString());
        }
        // The microphone maps to RECORD_AUDIO and is granted; the camera maps to CAMERA and is
        // denied, which denies the page's request and shows the permission_denied toast.
        Ask mic = new Ask(PermissionRequest.RESOURCE_AUDIO_CAPTURE), cam = new Ask(PermissionRequest.RESOURCE_VIDEO_CAPTURE);
        chrome(0).onPermissionRequest(mic);
        assertEquals("android.permission.RECORD_AUDIO", answer(0));
        chrome(0).onPermissionRequest(cam);
        assertEquals("android.permission.CAMERA", answer(-1));
        assertEquals("grant deny", mic.answer + " " + cam.answer);
        assertEquals(a.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast());

        // The cookie for the download's site is copied into the DownloadManager request, and a
        // toast names the file taken from Content-Disposition.
        CookieManager.getInstance().setCookie("https://portal.example/", "s=1");
        shadowOf(page(0).webView).getDownloadListener().onDownloadStart("https://portal.example/f.pdf", "UA", "attachment; filename=f.pdf", "application/pdf", 10);
        DownloadManager dm = a.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request r = shadowOf(dm).getRequest(0);
        assertTrue(shadowOf(r).getRequestHeaders().contains(Pair.create("Cookie", "s=1")));
        assertEquals("Скачиваю: f.pdf", ShadowToast.getTextOfLatestToast());
        // Marks download 0 successful and broadcasts completion. The activity appends a bar as the
        // last child of the content view, and its button opens the file through a content uri.
        shadowOf(r).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        idle(0);
        ViewGroup content = a.findViewById(android.R.id.content);
        ViewGroup bar = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(a.getString(R.string.download_done), ((TextView) bar.getChildAt(0)).getText().toString());
        assertEquals("Открыть", ((Button) bar.getChildAt(1)).getText().toString());
        bar.getChildAt(1).performClick();
        Intent open = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " content", open.getAction() + " " + open.getScheme());
    }
}
