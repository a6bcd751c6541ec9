// Stand-in for WorkManager's Processor: members only, nothing on this host runs work through it.
package androidx.work.impl;

import java.util.ArrayList;

public class Processor {
    public static String TAG = "Processor";
    public WorkDatabase mWorkDatabase;
    public final ArrayList mOuterListeners = new ArrayList();
    public final Object mLock = new Object();

    public void cleanUpWorkerUnsafe(String workSpecId) {
    }

    public WorkerWrapper getWorkerWrapperUnsafe(String workSpecId) {
        return null;
    }

    public void stopWork(StartStopToken token, int reason) {
    }
}
