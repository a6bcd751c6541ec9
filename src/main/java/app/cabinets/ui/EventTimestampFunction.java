/*
 * Returns the raw seconds, fractions included, so it can serve as a key extractor of the kind
 * Comparator.comparingDouble takes.
 */
package app.cabinets.ui;

import java.util.function.ToDoubleFunction;

/**
 * Sort key of the events list: the alert's timestamp.
 */
public final class EventTimestampFunction implements ToDoubleFunction<FeedAlert> {
    @Override
    public double applyAsDouble(FeedAlert alert) {
        return alert.timestamp;
    }
}
