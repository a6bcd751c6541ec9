/*
 * Immutable alert whose double timestamp keeps fractional seconds.
 */
package app.cabinets.ui;

/**
 * One alert of the feed: its time in seconds since the epoch and its text.
 */
public final class FeedAlert {
    public final double timestamp;
    public final String text;

    public FeedAlert(double timestamp, String text) {
        this.timestamp = timestamp;
        this.text = text;
    }

    // The text up to its first line break, or all of it.
    public String firstLine() {
        // For example, "Up\nDown" gives "Up", and "Up\r\nDown" gives "Up\r".
        int end = text.indexOf('\n');
        return end < 0 ? text : text.substring(0, end);
    }
}
