/*
 * Holds one work Clock, fixed at construction, for other code to read.
 */
package app.background;

import androidx.work.Clock;

public final class ClockHolder {
    public final Clock clock;

    public ClockHolder(Clock clock) {
        this.clock = clock;
    }
}
