// Stand-in for NotificationCompat.Builder with the fields the caller fills in; build() makes a framework Notification.
package app.notify;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.drawable.Icon;

import app.support.LongTextStyle;

import java.util.ArrayList;

public class NotificationBuilder {
    public Context context;
    public String channelId;
    public Notification notification;
    public CharSequence contentTitle;
    public CharSequence contentText;
    public PendingIntent contentIntent;
    public int number;
    public int priority;
    public boolean showWhen;
    public boolean allowGeneratedActions;
    public ArrayList<NotificationAction> actions;
    public ArrayList<NotificationAction> invisibleActions;
    public ArrayList<Object> people;
    public ArrayList<Object> personList;
    public LongTextStyle style;

    // Texts longer than 5120 characters are cut.
    public static CharSequence limitLength(CharSequence text) {
        return text != null && text.length() > 5120 ? text.subSequence(0, 5120) : text;
    }

    public void setStyle(LongTextStyle style) {
        this.style = style;
    }

    public Notification build() {
        Notification.Builder builder = new Notification.Builder(context, channelId)
                .setSmallIcon(notification.icon)
                .setWhen(notification.when)
                .setShowWhen(showWhen)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(contentIntent)
                .setNumber(number)
                .setPriority(priority);
        builder.setStyle(new Notification.BigTextStyle().bigText(style.bigText));
        for (NotificationAction action : actions) {
            builder.addAction(new Notification.Action.Builder(Icon.createWithResource(context, action.icon), action.title, action.intent).build());
        }
        Notification built = builder.build();
        built.flags |= notification.flags;
        return built;
    }
}
