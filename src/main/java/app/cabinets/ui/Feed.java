/*
 * Immutable snapshot that FeedRepository.parse builds from either a fresh fetch or the cached
 * JSON. The constructor keeps the given list itself, so later changes to it show in the feed.
 */
package app.cabinets.ui;

import java.util.ArrayList;

/**
 * The alert feed as loaded or cached.
 */
public final class Feed {
    // The feed's name, shown in the toolbar, the notification and the widget.
    public final String name;
    // When the feed was last fetched, in seconds since the epoch; 0 when never.
    public final long syncedAt;
    // The alerts in the server's order, oldest first.
    public final ArrayList<FeedAlert> alerts;

    public Feed(String name, long syncedAt, ArrayList<FeedAlert> alerts) {
        this.name = name;
        this.syncedAt = syncedAt;
        this.alerts = alerts;
    }
}
