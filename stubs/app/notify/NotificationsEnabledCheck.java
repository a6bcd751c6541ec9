// Stand-in for NotificationManagerCompat.areNotificationsEnabled.
package app.notify;

import android.app.NotificationManager;

public class NotificationsEnabledCheck {
    public static boolean areEnabled(NotificationManager manager) {
        return manager.areNotificationsEnabled();
    }
}
