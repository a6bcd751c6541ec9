// Stand-in for NotificationCompat.BigTextStyle: the expanded text.
package app.support;

public class LongTextStyle {
    public CharSequence bigText;
}
