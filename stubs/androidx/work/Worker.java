// Stand-in for WorkManager's Worker: doWork runs the work on the scheduler's thread.
package androidx.work;

import android.content.Context;

public abstract class Worker extends ListenableWorker {
    public Worker(Context context, WorkerParameters params) {
        super(context, params);
    }

    public abstract Result doWork();

    public w1.a_2 getForegroundInfoAsync() {
        // Returns null, while WorkManager's Worker returns a future that fails unless
        // getForegroundInfo is overridden.
        return null;
    }
}
