// Stand-in for WorkManagerImpl: its configuration, in-memory database, schedulers (one) and processor.
package androidx.work.impl;

import android.content.Context;

import androidx.work.Configuration;
import androidx.work.PeriodicWorkRequest;

import app.background.BackgroundTask;
import app.background.Callback;

import java.util.List;

public final class WorkManagerImpl {
    // One per Application, as in a process; a new Application (a new Robolectric test) gets a fresh one.
    static WorkManagerImpl instance;
    final Context context;
    private final Configuration configuration = new Configuration();
    private final WorkDatabase workDatabase = new WorkDatabase();
    private final List schedulers;
    private final Processor processor = new Processor();

    WorkManagerImpl(Context context) {
        this.context = context;
        schedulers = List.of(new Scheduler(context));
    }

    public static synchronized WorkManagerImpl getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new WorkManagerImpl(context.getApplicationContext());
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public WorkDatabase getWorkDatabase() {
        return workDatabase;
    }

    public List getSchedulers() {
        return schedulers;
    }

    public Processor getProcessor() {
        return processor;
    }

    // Unique periodic work under the UPDATE policy: new work is stored and scheduled, existing work is replaced.
    public void enqueueUniquePeriodicWork(String name, PeriodicWorkRequest request) {
        new BackgroundTask(this, new OperationImpl(), new Callback(this, name, request), request, 1).run();
    }
}
