// Stand-in for NotificationManagerCompat's side-channel NotifyTask: the package and the notification.
package app.notify;

import android.app.Notification;

public class SideChannelNotify {
    public final String packageName;
    public final Notification notification;

    public SideChannelNotify(String packageName, Notification notification) {
        this.packageName = packageName;
        this.notification = notification;
    }
}
