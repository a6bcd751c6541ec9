/*
 * Robolectric tests for the alert feed. They cover fetching and caching through FeedRepository,
 * the list in EventsActivity behind the optional lock, the periodic poll scheduled by
 * MainActivity, FeedWorker's notification with its mark-read action, and the home-screen widget. A
 * test that needs the network calls serve, which writes the files into a fresh folder, starts
 * StandInServer on it, points the "api_url" setting at it and signs in; tearDown stops that
 * server. All tests share the app's "cabinets" preferences, where the seen time lives as the raw
 * bits of a double.
 */
package ru.lanvovo.cabinets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toolbar;

import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import app.alerts.InitCallback;
import app.api.ApiClient;
import app.cabinets.ui.Feed;
import app.cabinets.ui.FeedAlert;
import app.cabinets.ui.FeedRepository;
import ui.views.RowViews;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBiometricPrompt;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    /**
     * Three alerts with rising timestamps 1000, 2000 and 3000; the first and third have a second
     * line after a line break, so firstLine and the row subtitles can be checked.
     */
    static final String FEED = "{\"name\":\"Тест\",\"alerts\":[{\"timestamp\":1000,\"text\":\"Первое\\nподробно\"},"
            + "{\"timestamp\":2000,\"text\":\"Второе\"},{\"timestamp\":3000,\"text\":\"Третье\\nещё\"}]}";
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences prefs = app.getSharedPreferences("cabinets", 0);
    final NotificationManager nm = app.getSystemService(NotificationManager.class);
    StandInServer server;
    File feedFile;

    /**
     * Order matters: the login list and feed exist before the server starts, and api_url is saved
     * before ApiClient.login so the sign-in goes to this server.
     */
    void serve(String feed) throws Exception {
        File dir = tmp.newFolder();
        Files.writeString(new File(dir, "users.json").toPath(), "[\"ivanov\"]");
        // Served under api/; deleting or rewriting feedFile later changes what the next fetch
        // returns.
        feedFile = new File(dir, "api/feed.json");
        feedFile.getParentFile().mkdirs();
        Files.writeString(feedFile.toPath(), feed);
        // Port 0 lets the system choose a free port, which is read back through server.port().
        server = StandInServer.start(dir, 0);
        prefs.edit().putString("api_url", "http://127.0.0.1:" + server.port()).commit();
        ApiClient.login(app, "ivanov");
    }

    @After
    public void tearDown() {
        // widgetShowsFeedAndOpensMain never calls serve, so server can be null here.
        if (server != null) server.http.stop(0);
    }

    /**
     * Checks the condition, fails once 10 seconds have passed, and otherwise drains the main
     * looper and sleeps 20 ms. Results posted back from background threads only run during these
     * idles, and the last idle runs whatever the final pass posted.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    double seen() {
        // A missing key gives bits 0, which read as 0.0, so an unmarked feed counts as seen at 0.
        return Double.longBitsToDouble(prefs.getLong("feed_seen_ts", 0));
    }

    int widget() {
        // Returns the new widget id; creating the widget runs its provider's update, which is what
        // widgetText reads back.
        return shadowOf(AppWidgetManager.getInstance(app)).createWidget(HermesWidget.class, R.layout.widget_hermes);
    }

    /**
     * Reads the current text of one TextView in the widget's rendered view.
     */
    String widgetText(int widget, int id) {
        return ((TextView) shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).findViewById(id)).getText().toString();
    }

    static CharSequence extra(Notification n, String key) {
        return n.extras.getCharSequence(key);
    }

    @Test
    public void feedRepositoryLoadsCachesAndMarksSeen() throws Exception {
        serve(FEED);
        // Before any fetch the cache gives an empty feed with syncedAt 0.
        Feed empty = FeedRepository.loadCachedFeed(app);
        assertEquals(0, empty.syncedAt);
        assertTrue(empty.alerts.isEmpty());
        // Epoch seconds, matching syncedAt; the two-second slack covers the request time.
        long now = System.currentTimeMillis() / 1000;
        Feed feed = FeedRepository.loadFeed(app);
        assertEquals("Тест", feed.name);
        assertEquals(3, feed.alerts.size());
        // firstLine keeps only the text before the line break, so the third alert gives Третье.
        assertEquals("Третье", feed.alerts.get(2).firstLine());
        assertTrue(Math.abs(feed.syncedAt - now) <= 2);
        Feed cached = FeedRepository.loadCachedFeed(app);
        assertEquals("Тест", cached.name);
        assertEquals(feed.syncedAt, cached.syncedAt);
        assertEquals(3, cached.alerts.size());
        // With the file gone the fetch fails: loadFeed returns null and the earlier cache still
        // has three alerts.
        feedFile.delete();
        assertNull(FeedRepository.loadFeed(app));
        assertEquals(3, FeedRepository.loadCachedFeed(app).alerts.size());
        // markSeen stores the exact double, fractions included.
        FeedRepository.markSeen(app, 1234.5);
        assertEquals(1234.5, seen(), 0);
    }

    @Test
    public void eventsShowCacheRefreshOnPullAndBackCloses() throws Exception {
        serve(FEED);
        FeedRepository.loadFeed(app);
        // With the key absent the lock is on, as the next test shows, so it is switched off to
        // show content at once.
        prefs.edit().putBoolean("lock_enabled", false).commit();
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.binding.containerView.getVisibility());
        ViewGroup rows = (ViewGroup) ((ViewGroup) activity.binding.listView).getChildAt(0);
        // Rows run newest first: timestamp 3000 at index 0 and 1000 at index 2.
        assertEquals(3, rows.getChildCount());
        assertEquals("Третье", ((RowViews) rows.getChildAt(0).getTag()).titleView.getText().toString());
        // The subtitle is the alert text after its first line.
        assertEquals("ещё", ((RowViews) rows.getChildAt(0).getTag()).subtitleView.getText().toString());
        assertEquals("Первое", ((RowViews) rows.getChildAt(2).getTag()).titleView.getText().toString());
        Toolbar toolbar = (Toolbar) activity.binding.toolbar;
        assertEquals("События · Тест", toolbar.getSubtitle().toString());
        assertEquals(View.GONE, activity.binding.emptyView.getVisibility());
        // Opening the list marks the feed seen in the background; waiting for the key keeps that
        // write from landing after the removal below.
        waitFor(() -> prefs.contains("feed_seen_ts"));

        prefs.edit().remove("feed_seen_ts").commit();
        // Notification 4101 is posted here so the refresh can be seen to cancel it.
        nm.notify(4101, new Notification.Builder(app, "alerts").setSmallIcon(R.drawable.ic_notification).build());
        int widget = widget();
        // The next fetch returns no alerts under a new name.
        Files.writeString(feedFile.toPath(), "{\"name\":\"Новое\",\"alerts\":[]}");
        View refresh = (View) activity.binding.secondaryView;
        long t = SystemClock.uptimeMillis();
        // A down at y 10 and a move to y 300, a 290-pixel downward drag, starts the swipe refresh.
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
        waitFor(() -> ((ArrayList<?>) activity.adapter.items).isEmpty());
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, activity.binding.emptyView.getVisibility());
        assertEquals("События · Новое", toolbar.getSubtitle().toString());
        // The refresh sets the seen mark to now, in seconds, within ten.
        assertTrue(Math.abs(seen() - System.currentTimeMillis() / 1000.0) < 10);
        assertNull(shadowOf(nm).getNotification(4101));
        assertEquals("События · Новое", widgetText(widget, R.id.widget_title));

        // Any ImageButton child is clicked, which includes the navigation button; that must finish
        // the activity.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventsLockShowsContentOnlyAfterBiometricSuccess() throws Exception {
        serve(FEED);
        FeedRepository.loadFeed(app);
        EventsActivity activity = Robolectric.buildActivity(EventsActivity.class).setup().get();
        // Locked: content stays invisible and the adapter stays empty until authentication
        // succeeds.
        assertEquals(View.INVISIBLE, activity.binding.containerView.getVisibility());
        assertTrue(((ArrayList<?>) activity.adapter.items).isEmpty());
        // The shadow runs the prompt's success callback, and idling the looper delivers it.
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.binding.containerView.getVisibility());
        // The first item is the newest alert, timestamp 3000.
        assertEquals(3000, ((FeedAlert) ((ArrayList<?>) activity.adapter.items).get(0)).timestamp, 0);
        waitFor(() -> prefs.contains("feed_seen_ts"));

        // A second activity gets error 7 from the prompt; its content stays hidden and it
        // finishes.
        EventsActivity failed = Robolectric.buildActivity(EventsActivity.class).setup().get();
        ShadowBiometricPrompt.authenticateCurrentSessionWithError(7, "locked out");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.INVISIBLE, failed.binding.containerView.getVisibility());
        assertTrue(failed.isFinishing());
    }

    @Test
    public void mainResumeEnqueuesFeedPollAndSecondEnqueueUpdatesIt() throws Exception {
        serve(FEED);
        // These proxy properties route plain-HTTP requests made with default proxy settings to the
        // same server, including ones not built from api_url.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        prefs.edit().putBoolean("lock_enabled", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNotNull(nm.getNotificationChannel("alerts"));
        WorkSpecDao dao = WorkManagerImpl.getInstance(app).getWorkDatabase().workSpecDao();
        // dao.specs and dao.names are keyed by work id; after setup exactly one job exists, named
        // feed-poll.
        assertEquals(1, dao.specs.size());
        String id = dao.specs.keySet().iterator().next();
        WorkSpec spec = dao.specs.get(id);
        assertEquals("feed-poll", dao.names.get(id));
        assertEquals(FeedWorker.class.getName(), spec.workerClassName);
        // 15 minutes in milliseconds: 15 * 60 * 1000 = 900000.
        assertEquals(15 * 60 * 1000L, spec.intervalDuration);
        assertTrue(spec.scheduleRequestedAt > 0);
        // Setup also starts a fetch that stores feed_synced_at; waiting lets it finish within the
        // test.
        waitFor(() -> prefs.contains("feed_synced_at"));

        // Resuming enqueues again under the same name, and the count staying at 1 shows the
        // existing job is updated, not duplicated.
        controller.pause().resume();
        assertEquals(1, dao.specs.size());
    }

    @Test
    public void scheduledWorkerPostsOneNotificationForNewAlerts() throws Exception {
        serve(FEED);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Seen at 1500 leaves alerts 2000 and 3000 as new, hence the count of 2 and the "новых: 2"
        // suffix.
        FeedRepository.markSeen(app, 1500);
        int widget = widget();
        // init starts the background work that ends in notification 4101.
        InitCallback.init(app);
        waitFor(() -> shadowOf(nm).getNotification(4101) != null);
        assertEquals(1, shadowOf(nm).getActiveNotifications().length);
        Notification n = shadowOf(nm).getNotification(4101);
        assertEquals("alerts", n.getChannelId());
        assertEquals("Третье", extra(n, Notification.EXTRA_TITLE).toString());
        assertEquals("События · Тест · новых: 2", extra(n, Notification.EXTRA_TEXT).toString());
        // The big text lists the new alerts' first lines newest first, one per line.
        assertEquals("Третье\nВторое", extra(n, Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(2, n.number);
        // Two actions in order: mark read, then open.
        assertEquals(2, n.actions.length);
        assertEquals("Прочитано", n.actions[0].title.toString());
        assertEquals("Открыть", n.actions[1].title.toString());
        waitFor(() -> widgetText(widget, R.id.widget_last).equals("Третье"));
    }

    @Test
    public void workerBranchesAndMarkReadAction() throws Exception {
        serve(FEED);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Seen at 2500 leaves only the 3000 alert new, and with one new alert the text carries no
        // count suffix.
        FeedRepository.markSeen(app, 2500);
        assertTrue(new FeedWorker(app, new WorkerParameters()).doWork() instanceof ListenableWorker.Result.Success);
        Notification n = shadowOf(nm).getNotification(4101);
        assertEquals("Третье", extra(n, Notification.EXTRA_TITLE).toString());
        assertEquals("События · Тест", extra(n, Notification.EXTRA_TEXT).toString());

        int widget = widget();
        // Replaces the cached feed so the widget refresh after mark-read shows the new name.
        prefs.edit().putString("feed_json", "{\"name\":\"Другое\"}").commit();
        // A broadcast with another action leaves both the seen mark and the notification as they
        // were.
        app.sendBroadcast(new Intent("ru.lanvovo.cabinets.OTHER").setClass(app, MarkReadReceiver.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, seen(), 0);
        assertNotNull(shadowOf(nm).getNotification(4101));
        // The first action sets the seen mark to now, cancels 4101 and refreshes the widget from
        // the cached feed.
        n.actions[0].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Math.abs(seen() - System.currentTimeMillis() / 1000.0) < 10);
        assertNull(shadowOf(nm).getNotification(4101));
        assertEquals("События · Другое", widgetText(widget, R.id.widget_title));

        // Seen 0 makes all three alerts new; with the permission denied the worker still succeeds
        // but posts nothing.
        FeedRepository.markSeen(app, 0);
        shadowOf(app).denyPermissions("android.permission.POST_NOTIFICATIONS");
        assertTrue(new FeedWorker(app, new WorkerParameters()).doWork() instanceof ListenableWorker.Result.Success);
        assertEquals(0, shadowOf(nm).getActiveNotifications().length);
        shadowOf(app).grantPermissions("android.permission.POST_NOTIFICATIONS");
        // Once the permission is granted, the same state posts 4101 again.
        new FeedWorker(app, new WorkerParameters()).doWork();
        assertNotNull(shadowOf(nm).getNotification(4101));
        // Seen at 3000 covers the newest alert, so nothing is new and the worker removes the
        // existing notification.
        FeedRepository.markSeen(app, 3000);
        assertTrue(new FeedWorker(app, new WorkerParameters()).doWork() instanceof ListenableWorker.Result.Success);
        assertNull(shadowOf(nm).getNotification(4101));
        // With the feed gone the fetch fails and doWork returns Failure instead of Success.
        feedFile.delete();
        assertTrue(new FeedWorker(app, new WorkerParameters()).doWork() instanceof ListenableWorker.Result.Failure);
    }

    @Test
    public void widgetShowsFeedAndOpensMain() throws Exception {
        // "{" cannot be parsed as a feed; updating the widget with it must not throw.
        prefs.edit().putString("feed_json", "{").commit();
        HermesWidget.updateWidgets(app);
        // 130 characters on one line; the widget shows the first 120 followed by an ellipsis.
        String longLine = "Д".repeat(130);
        long synced = 1735711200L;
        // The alert with the larger timestamp, 2, is the one shown as the latest line.
        prefs.edit().putString("feed_json", "{\"name\":\"Тест\",\"alerts\":[{\"timestamp\":1,\"text\":\"Старое\"},"
                + "{\"timestamp\":2,\"text\":\"" + longLine + "\\nещё\"}]}").putLong("feed_synced_at", synced).commit();
        int widget = widget();
        assertEquals("События · Тест", widgetText(widget, R.id.widget_title));
        assertEquals("Д".repeat(120) + "…", widgetText(widget, R.id.widget_last));
        // The expected time uses the default locale and HH:mm, converting seconds to milliseconds
        // by multiplying by 1000.
        String time = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(synced * 1000));
        assertEquals("Обновлено в " + time, widgetText(widget, R.id.widget_updated));
        // With no cache the widget shows the no-events text and an empty updated line.
        prefs.edit().remove("feed_json").remove("feed_synced_at").commit();
        HermesWidget.updateWidgets(app);
        assertEquals("Новых событий нет", widgetText(widget, R.id.widget_last));
        assertEquals("", widgetText(widget, R.id.widget_updated));
        // Clicking the widget fires its pending intent, which must start MainActivity.
        shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
