// Stand-in for NotificationManagerCompat: the framework manager, which also posts a side-channel task.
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
