// Stand-in for NotificationManagerCompat: manager is the framework's; a side-channel task is posted through it, tagged with its package.
package app.notify;

import android.app.NotificationManager;
import android.content.Context;

public class NotificationManagerHelper {
    public final NotificationManager manager;

    public NotificationManagerHelper(Context context) {
        manager = context.getSystemService(NotificationManager.class);
    }

    public void pushSideChannelTask(SideChannelNotify task) {
        manager.notify(task.packageName, 4101, task.notification);
    }
}
