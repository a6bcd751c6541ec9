// Stand-in for WorkManager's WorkerWrapper: its work spec and future; members only.
package androidx.work.impl;

import androidx.work.impl.model.WorkSpec;

public class WorkerWrapper {
    public WorkSpec workSpec;
    public N0.k_2 future;
}
