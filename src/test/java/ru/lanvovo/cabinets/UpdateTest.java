/*
 * Robolectric tests of MainActivity's update checks, download verification, rollback, post-upgrade
 * notes and remote tab config. Each test gets a fresh temp data folder served by a StandInServer,
 * with the http proxy properties pointed at it so fixed absolute URLs reach it; tests rewrite JSON
 * files there between steps and drive the activity through menus and dialog buttons. settle() must
 * follow anything that starts background work, because assertions read dialogs, toasts and
 * preferences only after the update and tab executors and the main looper are drained. download()
 * takes the part of DownloadManager finishing a request.
 */
package ru.lanvovo.cabinets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Looper;
import android.widget.ProgressBar;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import app.cabinets.ui.TabConfigs;
import app.cabinets.ui.UpdateManager;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * Absolute URL whose file name matches the APKs some tests write into data; it reaches the
     * server only through the proxy set in setUp.
     */
    static final String APK = "http://203.0.113.10:8099/cabinets-2.6.apk";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    Application app;
    StandInServer server;
    File data;
    SharedPreferences prefs;
    /**
     * Proxy properties as they were before the test, so tearDown can put them back and later tests
     * are not routed to a stopped server.
     */
    String oldHost, oldPort;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = tmp.newFolder("data");
        // Port 0 is passed, so server.port() is what the proxy uses; the folder stays empty until
        // a test writes into it.
        server = StandInServer.start(data, 0);
        oldHost = System.getProperty("http.proxyHost");
        oldPort = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        prefs = app.getSharedPreferences("cabinets", 0);
        // Written with commit, so the values are in place before any test builds an activity.
        prefs.edit().putBoolean("lock_enabled", false).putBoolean("asked_notifications", true).commit();
    }

    @After
    public void tearDown() throws Exception {
        // Drains background work first, so fetches still in flight finish against a running server
        // instead of failing into the next test.
        settle();
        server.http.stop(0);
        restore("http.proxyHost", oldHost);
        restore("http.proxyPort", oldPort);
    }

    static void restore(String key, String value) {
        // A property that was unset before is cleared, not set to the text null.
        if (value == null) System.clearProperty(key); else System.setProperty(key, value);
    }

    void write(String name, String text) throws Exception {
        Files.write(new File(data, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    static String sha(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Lowercase hex, two digits per byte (0x0a gives 0a), 64 characters in all; one test
        // upper-cases it and the app still accepts the checksum.
        for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // Lets the update and tab executors finish and runs what they post to the main thread.
    static void settle() throws Exception {
        // Three rounds let work hop from main thread to executor and back more than once; each
        // round waits up to 30 s for an empty task on each executor, throwing TimeoutException if
        // it never runs, and the last idle runs what the final round posted.
        for (int i = 0; i < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            UpdateManager.executor.submit(() -> {}).get(30, TimeUnit.SECONDS);
            TabConfigs.executor.submit(() -> {}).get(30, TimeUnit.SECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainActivity start() throws Exception {
        // setup drives create, start and resume, so the startup update check and tab fetch are
        // queued before settle drains them.
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return a;
    }

    static AlertDialog latest() {
        // The newest alert dialog created so far, shown or dismissed, or null when there was none;
        // assertNull(latest()) relies on that.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String title(Dialog d) {
        return String.valueOf(shadowOf(d).getTitle());
    }

    static void click(AlertDialog d, int which) throws Exception {
        // which is a DialogInterface BUTTON_ constant; settle follows because a click may start a
        // check or a download.
        d.getButton(which).performClick();
        settle();
    }

    void menu(MainActivity a, int id) throws Exception {
        shadowOf(a).clickMenuItem(id);
        settle();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    long dialogs(int titleId) {
        // Counts every dialog shown since the test began with that title, so a repeated check that
        // shows a second copy is caught even after the first is gone.
        return ShadowDialog.getShownDialogs().stream().filter(d -> title(d).equals(app.getString(titleId))).count();
    }

    // Plays DownloadManager: fetches the enqueued URL through the proxy into its destination and reports the status.
    File download(MainActivity a, byte[] bytes, int status) throws Exception {
        DownloadManager dm = (DownloadManager) a.getSystemService(DownloadManager.class);
        ShadowDownloadManager sdm = shadowOf(dm);
        // The newest request: each retry enqueues another, so earlier ones are ignored.
        DownloadManager.Request r = sdm.getRequest(sdm.getRequestCount() - 1);
        File file = new File(shadowOf(r).getDestination().getPath());
        // Null bytes means fetching the real URL through the proxy, which yields whatever file
        // data holds under that name.
        if (bytes == null) {
            try (InputStream in = new URL(shadowOf(r).getUri().toString()).openStream()) {
                bytes = in.readAllBytes();
            }
        }
        // Only a successful status writes the file; a failed one leaves it as it was, but the
        // given or fetched size is still reported.
        if (status == DownloadManager.STATUS_SUCCESSFUL) Files.write(file.toPath(), bytes);
        shadowOf(r).setTotalSize(bytes.length);
        shadowOf(r).setBytesSoFar(bytes.length);
        shadowOf(r).setStatus(status);
        // Advances fake time 400 ms, as in the progress check of the download test, so timed
        // progress polling on the main looper sees the new status before settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        settle();
        return file;
    }

    static SigningInfo signer(String s) {
        SigningInfo info = new SigningInfo();
        // One signature built from the UTF-8 bytes of s; equal strings give matching signers,
        // different strings differing ones.
        shadowOf(info).setSignatures(new Signature[]{new Signature(s.getBytes(StandardCharsets.UTF_8))});
        return info;
    }

    @Test
    public void automaticChecksOnStartAndResumeShowOneDialogByChannel() throws Exception {
        // Notes padded with spaces and a newline; the dialog shows them trimmed after the version
        // line.
        write("update.json", "{\"versionCode\":10,\"versionName\":\"2.6\",\"apk\":\"" + APK + "\",\"notes\":\"  Отчёты \\n\"}");
        // A resume check just now, so during setup only the start check fetches.
        prefs.edit().putLong("lastResumeCheck", System.currentTimeMillis()).commit();
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertEquals(app.getString(R.string.update_available), title(latest()));
        assertEquals("Версия 2.6\n\nОтчёты", String.valueOf(shadowOf(latest()).getMessage()));
        assertTrue(prefs.getString("update_manifest", "").contains("\"versionCode\":10"));
        write("update.json", "{\"versionCode\":11,\"versionName\":\"2.7\",\"apk\":\"" + APK + "\"}");
        prefs.edit().putLong("lastResumeCheck", 0).commit();
        // The resume check now runs and stores the version 11 manifest, yet the count below stays
        // 1: no second update dialog appears.
        c.pause().resume();
        settle();
        assertTrue(prefs.getString("update_manifest", "").contains("\"versionCode\":11"));
        assertEquals(1, dialogs(R.string.update_available));
        c.pause().stop().destroy();

        // Fresh preferences on the beta channel: a last check 5 h ago keeps the start check from
        // running, so no manifest is stored, and 29 versus 31 minutes since the resume check
        // bracket the resume threshold.
        prefs.edit().clear().putBoolean("lock_enabled", false).putString("update_channel", "beta")
                .putLong("lastUpdateCheck", System.currentTimeMillis() - 5 * 3600_000L)
                .putLong("lastResumeCheck", System.currentTimeMillis() - 29 * 60_000L).commit();
        write("update-beta.json", "{\"versionCode\":12,\"versionName\":\"2.8-beta\",\"apk\":\"" + APK + "\"}");
        c = Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        assertNull(prefs.getString("update_manifest", null));
        prefs.edit().putLong("lastResumeCheck", System.currentTimeMillis() - 31 * 60_000L).commit();
        c.pause().resume();
        settle();
        // Two in all: the first activity's dialog plus the beta one, whose empty notes still leave
        // the blank line after the version.
        assertEquals(2, dialogs(R.string.update_available));
        assertEquals("Версия 2.8-beta · бета\n\n", String.valueOf(shadowOf(latest()).getMessage()));
    }

    @Test
    public void manualCheckReportsNoneFailureAndFoundUpdate() throws Exception {
        // Automatic checks off, so only the menu action fetches.
        prefs.edit().putBoolean("auto_check_updates", false).commit();
        MainActivity a = start();
        // The notes test records 9 as this build's version, so this is no update, yet the manifest
        // is still stored.
        write("update.json", "{\"versionCode\":9,\"versionName\":\"2.5\",\"apk\":\"" + APK + "\"}");
        menu(a, R.id.action_update_check);
        assertTrue(ShadowToast.showedToast(a.getString(R.string.checking_updates)));
        assertEquals(a.getString(R.string.update_none), toast());
        assertTrue(prefs.getString("update_manifest", "").contains("\"versionCode\":9"));
        // Truncated JSON: the check fails with a toast and shows no dialog.
        write("update.json", "{\"versionCode\":10,");
        menu(a, R.id.action_update_check);
        assertEquals(a.getString(R.string.update_check_failed), toast());
        assertNull(latest());
        write("update.json", "{\"versionCode\":10,\"versionName\":\"2.6\",\"apk\":\"" + APK + "\"}");
        menu(a, R.id.action_update_check);
        assertEquals(1, dialogs(R.string.update_available));
    }

    @Test
    public void downloadVerifiesChecksumAndSignerThenInstalls() throws Exception {
        byte[] apk = "APK 2.6".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(data, "cabinets-2.6.apk").toPath(), apk);
        // Notes of a single space count as none, so accepting saves no notes_10 entry.
        write("update.json", "{\"versionCode\":10,\"versionName\":\"2.6\",\"apk\":\"" + APK + "\",\"notes\":\" \"}");
        MainActivity a = start();
        AlertDialog update = latest();
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertFalse(prefs.contains("notes_10"));
        AlertDialog progress = latest();
        assertTrue(progress.isShowing());
        assertEquals(a.getString(R.string.update_downloading), title(progress));
        ShadowDownloadManager sdm = shadowOf((DownloadManager) a.getSystemService(DownloadManager.class));
        DownloadManager.Request r = sdm.getRequest(0);
        assertEquals(APK, shadowOf(r).getUri().toString());
        assertEquals(new File(a.getExternalFilesDir(null), "updates/cabinets-2.6.apk").getPath(), shadowOf(r).getDestination().getPath());
        shadowOf(r).setTotalSize(200);
        shadowOf(r).setBytesSoFar(50);
        shadowOf(r).setStatus(DownloadManager.STATUS_RUNNING);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // 50 of 200 bytes gives 25 percent.
        assertEquals(25, ((ProgressBar) shadowOf(progress).getView()).getProgress());
        // Empty checksum: not verified, deleted.
        File file = download(a, "other bytes".getBytes(StandardCharsets.UTF_8), DownloadManager.STATUS_SUCCESSFUL);
        assertFalse(progress.isShowing());
        assertEquals(a.getString(R.string.toast_update_hash_fail), toast());
        assertFalse(file.exists());

        // Now with the real SHA-256 in upper case; accepting saves the notes under notes_10.
        write("update.json", "{\"versionCode\":10,\"versionName\":\"2.6\",\"apk\":\"" + APK + "\",\"notes\":\"Отчёты\",\"sha256\":\"" + sha(apk).toUpperCase() + "\"}");
        menu(a, R.id.action_update_check);
        update = latest();
        click(update, DialogInterface.BUTTON_POSITIVE);
        assertEquals("Отчёты", prefs.getString("notes_10", null));
        // Bytes that differ from the checksum fail and are deleted.
        file = download(a, "tampered".getBytes(StandardCharsets.UTF_8), DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(a.getString(R.string.toast_update_hash_fail), toast());
        assertFalse(file.exists());

        click(update, DialogInterface.BUTTON_POSITIVE);
        progress = latest();
        // A failed status closes the progress dialog with the failure toast; nothing is written.
        download(a, null, DownloadManager.STATUS_FAILED);
        assertFalse(progress.isShowing());
        assertEquals(a.getString(R.string.toast_update_failed), toast());

        // The installed package is signed by "release", while the downloaded archive, looked up by
        // its path, is signed by someone else.
        PackageInfo installed = shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName());
        installed.signingInfo = signer("release");
        PackageInfo archive = new PackageInfo();
        archive.signingInfo = signer("someone else");
        shadowOf(a.getPackageManager()).setPackageArchiveInfo(file.getAbsolutePath(), archive);
        click(update, DialogInterface.BUTTON_POSITIVE);
        // Null bytes fetch the real APK, so the checksum passes and only the signer differs.
        download(a, null, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(a.getString(R.string.toast_update_signature_fail), toast());
        assertFalse(file.exists());

        archive.signingInfo = signer("release");
        // Matching signer but installs from unknown sources not allowed: instead of installing,
        // the app opens that setting for its own package.
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(false);
        click(update, DialogInterface.BUTTON_POSITIVE);
        download(a, null, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(a.getString(R.string.toast_allow_unknown_sources), toast());
        Intent settings = shadowOf(a).getNextStartedActivity();
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", settings.getAction());
        assertEquals("package:ru.lanvovo.cabinets", settings.getDataString());

        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        click(update, DialogInterface.BUTTON_POSITIVE);
        // All checks pass: an ACTION_VIEW install intent through the app's content URI, and the
        // file is kept.
        download(a, null, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(a.getString(R.string.toast_update_installing), toast());
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://ru.lanvovo.cabinets.updates/updates/cabinets-2.6.apk", install.getDataString());
        assertTrue(file.exists());
    }

    @Test
    public void aboutOffersRollbackThatDownloadsWithoutInstalling() throws Exception {
        byte[] old = "APK 2.4".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(data, "cabinets-2.4.apk").toPath(), old);
        // The previous entry has no apk, so About offers no rollback (empty negative button text).
        write("update.json", "{\"versionCode\":9,\"apk\":\"" + APK + "\",\"previous\":{\"versionCode\":8,\"versionName\":\"2.4\"}}");
        MainActivity a = start();
        menu(a, R.id.action_about);
        assertEquals(a.getString(R.string.about), title(latest()));
        assertEquals("", latest().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // The previous entry now has an apk and checksum; a check must run before About reflects
        // it.
        write("update.json", "{\"versionCode\":9,\"apk\":\"" + APK + "\",\"previous\":{\"versionCode\":8,\"versionName\":\"2.4\","
                + "\"apk\":\"http://203.0.113.10:8099/cabinets-2.4.apk\",\"sha256\":\"" + sha(old) + "\"}}");
        menu(a, R.id.action_update_check);
        menu(a, R.id.action_about);
        AlertDialog about = latest();
        assertEquals("Откатить на 2.4", about.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        click(about, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(a.getString(R.string.update_confirm_title, "2.4"), title(latest()));
        click(latest(), DialogInterface.BUTTON_POSITIVE);
        // getRequest(0) works because the rollback is the only download in this test.
        DownloadManager.Request r = shadowOf((DownloadManager) a.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals("http://203.0.113.10:8099/cabinets-2.4.apk", shadowOf(r).getUri().toString());
        assertEquals("Кабинеты 2.4", String.valueOf(shadowOf(r).getTitle()));
        shadowOf(a.getPackageManager()).setCanRequestPackageInstalls(true);
        File file = download(a, null, DownloadManager.STATUS_SUCCESSFUL);
        assertEquals(a.getString(R.string.toast_update_downloaded), toast());
        assertTrue(file.exists());
        // Even with installs allowed, a rollback only downloads: toast, file kept, no activity
        // started.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void notesShownOnceAfterUpgradeNotOnFreshInstall() throws Exception {
        // Notes for version 9 stored with padding, as accepting that update would leave them.
        prefs.edit().putBoolean("auto_check_updates", false).putString("notes_9", " Новое ").commit();
        // last_run_vc is unset (0), which counts as a fresh install: no notes dialog, and version
        // 9 is recorded.
        start();
        assertNull(latest());
        assertEquals(9, prefs.getInt("last_run_vc", 0));
        // A previous run of version 7 makes this an upgrade: the next start shows the installed
        // dialog once with trimmed notes and removes notes_9.
        prefs.edit().putInt("last_run_vc", 7).commit();
        MainActivity a = start();
        assertEquals(a.getString(R.string.update_installed_message, "2.5"), title(latest()));
        assertEquals("Новое", String.valueOf(shadowOf(latest()).getMessage()));
        assertFalse(prefs.contains("notes_9"));
    }

    @Test
    public void tabConfigRebuildsTabsOnlyWhenIdsChange() throws Exception {
        // Three cached tabs with the third selected (index 2).
        prefs.edit().putBoolean("auto_check_updates", false).putInt("tab", 2)
                .putString("tabs_json", "[{\"id\":\"a\",\"url\":\"https://a.example/\"},{\"id\":\"b\",\"url\":\"https://b.example/\"},"
                        + "{\"id\":\"c\",\"url\":\"https://c.example/\"}]").commit();
        String config = "{\"tabs\":[{\"id\":\"main\",\"title\":\"Кабинет\",\"url\":\"https://webui.cabinets.example/\"},"
                + "{\"id\":\"reports\",\"title\":\"Отчёты\",\"url\":\"https://webui.cabinets.example/reports\"}]}";
        write("config.json", config);
        // The fetched two-tab config replaces the cache and rebuilds tabs, adapter and bottom
        // menu; index 2 no longer exists, so selection lands on 1, the last tab, whose title the
        // toolbar shows.
        MainActivity a = start();
        assertEquals(config, prefs.getString("tabs_json", null));
        assertEquals(2, a.tabs.size());
        assertEquals(2, a.pagerAdapter.getItemCount());
        assertEquals(2, a.binding.bottomNav.getMenu().size());
        assertEquals(1, a.currentTab);
        assertTrue(a.binding.bottomNav.getMenu().getItem(1).isChecked());
        assertEquals("Отчёты", a.binding.toolbar.getTitle().toString());
        // A truncated and an empty tab list are both rejected: the cache stays and the tabs are
        // not rebuilt.
        for (String bad : new String[]{"{\"tabs\":[", "{\"tabs\":[]}"}) {
            write("config.json", bad);
            ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
            Object adapter = c.get().pagerAdapter;
            settle();
            assertEquals(config, prefs.getString("tabs_json", null));
            assertEquals(2, c.get().tabs.size());
            // Reference comparison: the adapter created during setup is still the one in use after
            // the fetch, so nothing was rebuilt.
            assertTrue(adapter == c.get().pagerAdapter);
        }
    }
}
