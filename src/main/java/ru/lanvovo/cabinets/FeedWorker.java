/*
 * Background WorkManager job that fetches the feed, posts one notification summarising alerts
 * newer than the last seen time, and refreshes the widget. The seen time comes from "feed_seen_ts"
 * in the "cabinets" preferences, stored as the raw bits of a double. Only alerts whose timestamp
 * is above the seen time count, and their first lines build the title, summary and expanded text.
 * With none, existing notifications are cleared; with some, and with permission, notification id
 * 4101 is posted with mark-read and open actions. After a feed loads, the widget is always updated
 * and the job reports success.
 */
package ru.lanvovo.cabinets;

import app.notify.NotificationAction;
import app.notify.NotificationBuilder;
import app.notify.NotificationManagerHelper;
import app.notify.NotificationsEnabledCheck;
import app.notify.SideChannelNotify;

import app.support.LongTextStyle;

import app.alerts.InitCallback;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.BaseBundle;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.work.Data;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.ArrayList;

import app.cabinets.ui.Feed;
import app.cabinets.ui.FeedAlert;
import app.cabinets.ui.FeedRepository;

public class FeedWorker extends Worker {

    /**
     * Constructor for {@code Worker}.
     *
     * @param appContext   The application {@link Context}
     * @param workerParams Parameters to setup the internal state of this worker
     */
    public FeedWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
    }

    @Override
    public final Result doWork() {
        Context context = getApplicationContext();
        Feed feed = FeedRepository.loadFeed(context);
        // A null feed ends the job as failed before the widget is touched.
        if (feed == null) return new Result.Failure();
        SharedPreferences prefs = context.getSharedPreferences("cabinets", Context.MODE_PRIVATE);
        // The long holds a double's bit pattern, so it is decoded rather than cast; when the key
        // is missing the default decodes to 0.0 and every alert with a positive timestamp counts
        // as new.
        double seenTs = Double.longBitsToDouble(prefs.getLong("feed_seen_ts", Double.doubleToRawLongBits(0.0)));
        StringBuilder lines = new StringBuilder();
        int newCount = 0;
        String firstLine = null;
        ArrayList<FeedAlert> alerts = feed.alerts;
        double newSeen = seenTs;
        // Walks from the end of the list: with timestamps [10, 20, 30] and a seen time of 15, it
        // takes 30 first (and its line becomes firstLine), then 20, and skips 10, giving newCount
        // 2 and lines "line30\nline20".
        for (int i = alerts.size() - 1; i >= 0; i--) {
            FeedAlert alert = alerts.get(i);
            if (alert.timestamp <= seenTs) continue;
            newCount++;
            if (firstLine == null) firstLine = alert.firstLine();
            lines.append(alert.firstLine()).append('\n');
            if (alert.timestamp > newSeen) newSeen = alert.timestamp;
        }
        // Drops the newline after the last appended line.
        if (lines.length() > 0) lines.setLength(lines.length() - 1);
        if (newCount == 0) {
            InitCallback.clearNotifications(context);
        } else {
            boolean hasPermission;
            // From API level 33, the notification permission is checked directly. Below that, the
            // app-level notification setting decides.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                hasPermission = ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") == PackageManager.PERMISSION_GRANTED;
            } else {
                hasPermission = NotificationsEnabledCheck.areEnabled(new NotificationManagerHelper(context).manager);
            }
            if (hasPermission) {
                // Request codes 0, 1 and 2 keep this intent and the two action intents apart;
                // FLAG_UPDATE_CURRENT refreshes each on later runs.
                PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                StringBuilder fmt = new StringBuilder();
                fmt.append(context.getString(R.string.feed_title, feed.name));
                // The count is added only for more than one alert: three new alerts give "<feed
                // title> · <count text for 3>".
                if (newCount > 1) {
                    fmt.append(" \u00b7 ").append(context.getString(R.string.feed_new_count, newCount));
                }
                String summary = fmt.toString();
                NotificationBuilder builder = new NotificationBuilder();
                builder.actions = new ArrayList<>();
                builder.personList = new ArrayList<>();
                builder.invisibleActions = new ArrayList<>();
                builder.showWhen = true;
                Notification notification = new Notification();
                builder.notification = notification;
                builder.context = context;
                builder.channelId = "alerts";
                notification.when = System.currentTimeMillis();
                notification.audioStreamType = AudioManager.USE_DEFAULT_STREAM_TYPE;
                // The priority set here is replaced by PRIORITY_HIGH further down, and that later
                // value is the one built.
                builder.priority = NotificationCompat.PRIORITY_DEFAULT;
                builder.people = new ArrayList<>();
                builder.allowGeneratedActions = true;
                notification.icon = R.drawable.ic_notification;
                // Falls back to a generic "new alert" string when no first line was captured.
                String title = firstLine == null ? context.getString(R.string.feed_new_alert) : firstLine;
                builder.contentTitle = NotificationBuilder.limitLength(title);
                builder.contentText = NotificationBuilder.limitLength(summary);
                LongTextStyle style = new LongTextStyle();
                // The expanded text lists every new alert's line, or repeats the summary when
                // there are none.
                String body = lines.length() > 0 ? lines.toString() : summary;
                style.bigText = NotificationBuilder.limitLength(body);
                builder.setStyle(style);
                builder.number = newCount;
                // Auto-cancel removes the notification when it is tapped; only-alert-once keeps a
                // repost to the same id from sounding again.
                notification.flags |= Notification.FLAG_AUTO_CANCEL;
                notification.flags |= Notification.FLAG_ONLY_ALERT_ONCE;
                builder.contentIntent = contentIntent;
                builder.priority = NotificationCompat.PRIORITY_HIGH;
                // This action string is the one MarkReadReceiver checks before it acts.
                PendingIntent markPending = PendingIntent.getBroadcast(context, 1, new Intent(context, MarkReadReceiver.class).setAction("ru.lanvovo.cabinets.MARK_READ"), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                PendingIntent openPending = PendingIntent.getActivity(context, 2, new Intent(context, EventsActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                NotificationAction markAction = new NotificationAction(R.drawable.ic_notification, context.getString(R.string.action_mark_read), markPending);
                builder.actions.add(markAction);
                NotificationAction openAction = new NotificationAction(R.drawable.ic_open_in_new, context.getString(R.string.action_open), openPending);
                builder.actions.add(openAction);
                try {
                    NotificationManagerHelper compat2 = new NotificationManagerHelper(context);
                    Notification built = builder.build();
                    BaseBundle extras = built.extras;
                    NotificationManager manager2 = compat2.manager;
                    // When the built extras ask for the side channel, the notification goes
                    // through that queue and any regular notification with id 4101 is cancelled;
                    // otherwise it is posted directly.
                    boolean useSideChannel = extras != null && extras.getBoolean("android.support.useSideChannel");
                    if (useSideChannel) {
                        compat2.pushSideChannelTask(new SideChannelNotify(context.getPackageName(), built));
                        manager2.cancel(null, 4101);
                    } else {
                        // The fixed id 4101 with no tag means each run replaces the previous alert
                        // notification instead of adding another.
                        manager2.notify(null, 4101, built);
                    }
                } catch (SecurityException ignored) {}
            }
        }
        HermesWidget.updateWidgets(context);
        return new Result.Success(Data.EMPTY);
    }

}
