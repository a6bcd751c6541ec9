// Stand-in for WorkManager's ListenableWorker: the application context and the Result a run returns.
package androidx.work;

import android.content.Context;

public abstract class ListenableWorker {
    private final Context appContext;

    public ListenableWorker(Context appContext, WorkerParameters workerParams) {
        this.appContext = appContext;
    }

    public final Context getApplicationContext() {
        return appContext;
    }

    public abstract static class Result {
        public static final class Success extends Result {
            /**
             * outputData is dropped, while WorkManager's Success keeps it for getOutputData.
             */
            public Success(Data outputData) {
            }
        }

        public static final class Failure extends Result {
        }

        public static final class Retry extends Result {
        }
    }
}
