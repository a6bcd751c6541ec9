// Stand-in for WorkManager's Worker (R8 names: field d = application context, f() = doWork, a() = getForegroundInfoAsync).
package androidx.work;

import android.content.Context;

import app.core.WorkResult;

public abstract class Worker {
    public final Context d;

    public Worker(Context context, WorkerParameters params) {
        this.d = context;
    }

    public abstract WorkResult f();

    public w1.a_2 a() {
        return null;
    }
}
