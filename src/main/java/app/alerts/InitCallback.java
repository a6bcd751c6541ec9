/*
 * Prepares the app's background alerts. init creates the high-importance "alerts" notification
 * channel and schedules FeedWorker as unique periodic work named "feed-poll". clearNotifications
 * removes the feed notification.
 */
package app.alerts;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.PeriodicWorkRequest;
import androidx.work.impl.WorkManagerImpl;

import ru.lanvovo.cabinets.FeedWorker;
import ru.lanvovo.cabinets.R;

// Sets up the "alerts" channel and the periodic feed poll, and clears the feed notification.
public abstract class InitCallback {
    public static void init(Context context) {
        // Creating a channel whose id already exists adds no second channel, so calling init again
        // is harmless here.
        NotificationChannel channel = new NotificationChannel("alerts", context.getString(R.string.events_title), NotificationManager.IMPORTANCE_HIGH);
        context.getSystemService(NotificationManager.class).createNotificationChannel(channel);
        // The poll runs every 15 minutes; enqueueing again keeps the existing work and its period.
        WorkManagerImpl.getInstance(context).enqueueUniquePeriodicWork("feed-poll", new PeriodicWorkRequest(FeedWorker.class, 15 * 60 * 1000L));
    }

    // FeedWorker posts its one notification under 4101.
    public static void clearNotifications(Context context) {
        // Cancelling an id that has nothing posted does nothing.
        context.getSystemService(NotificationManager.class).cancel(4101);
    }
}
