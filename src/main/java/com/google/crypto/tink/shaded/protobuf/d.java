package com.google.crypto.tink.shaded.protobuf;

import java.util.ArrayList;

import app.cabinets.ui.FeedAlert;

/**
 * The alert feed as loaded or cached (an app class that R8 placed under this name).
 */
public final class d {
    // The feed's name, shown in the toolbar, the notification and the widget.
    public final String a;
    // When the feed was last fetched, in seconds since the epoch; 0 when never.
    public final long b;
    // The alerts in the server's order, oldest first.
    public final ArrayList<FeedAlert> c;

    public d(String a, long b, ArrayList<FeedAlert> c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
