// Stand-in for WorkManager's WorkSpec: its id, the worker class, the period (0 = one-time), when it was scheduled.
package androidx.work.impl.model;

public class WorkSpec {
    public final String id;
    public final String workerClassName;
    public final long intervalDuration;
    public long scheduleRequestedAt = -1;

    public WorkSpec(String id, String workerClassName, long intervalDuration) {
        this.id = id;
        this.workerClassName = workerClassName;
        this.intervalDuration = intervalDuration;
    }

    // Kotlin's copy with defaults: the mask here leaves only the id to change.
    public static WorkSpec copy$default(WorkSpec src, String id, int state, Object worker, Object input, int a, long b, int c, int d, long e, int f, int mask) {
        return new WorkSpec(id, src.workerClassName, src.intervalDuration);
    }

    public boolean isPeriodic() {
        return intervalDuration != 0;
    }

    // The id of a spec and its state (0 = enqueued).
    public static class IdAndState {
        public final String id;
        public final int state;

        public IdAndState(String id, int state) {
            this.id = id;
            this.state = state;
        }
    }
}
