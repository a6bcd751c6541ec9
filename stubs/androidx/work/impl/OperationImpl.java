// Stand-in for WorkManager's OperationImpl: markState(state) completes its future.
package androidx.work.impl;

public class OperationImpl extends N0.k_2 {
    public boolean markState(Object state) {
        // Every state, FAILURE included, completes the future normally; WorkManager fails the
        // future on FAILURE.
        return j(state);
    }
}
