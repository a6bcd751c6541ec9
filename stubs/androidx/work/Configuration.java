// Stand-in for WorkManager's Configuration: the clock and the scheduler limit.
package androidx.work;

public class Configuration {
    private final Clock clock = new Clock();

    public Clock getClock() {
        return clock;
    }

    public int getMaxSchedulerLimit() {
        return 20;
    }
}
