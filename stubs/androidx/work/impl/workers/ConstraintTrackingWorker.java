// Stand-in for WorkManager's ConstraintTrackingWorker (R8 fields: i lock, j constraints unmet, k future); not reached on this host.
package androidx.work.impl.workers;

public class ConstraintTrackingWorker {
    public final Object i = new Object();
    public boolean j;
    public N0.k_2 k;
}
