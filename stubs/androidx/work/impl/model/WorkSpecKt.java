// Stand-in for WorkManager's WorkSpec extensions: generationalId.
package androidx.work.impl.model;

public final class WorkSpecKt {
    public static WorkGenerationalId generationalId(WorkSpec spec) {
        return new WorkGenerationalId(spec.id);
    }
}
