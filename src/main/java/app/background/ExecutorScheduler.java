package app.background;

import androidx.work.impl.WorkDatabase;

import java.util.List;
import java.util.concurrent.Executor;

// Hands each execution result over to the executor.
public final class ExecutorScheduler implements D0.c_2 {
    public final Executor executor;
    public final List schedulers;
    public final C0.a_2 configuration;
    public final WorkDatabase workDatabase;

    public ExecutorScheduler(Executor executor, List schedulers, C0.a_2 configuration, WorkDatabase workDatabase) {
        this.executor = executor;
        this.schedulers = schedulers;
        this.configuration = configuration;
        this.workDatabase = workDatabase;
    }

    @Override
    public final void e(L0.j_2 workSpecId, boolean reschedule) {
        BackgroundTask runnable = new BackgroundTask(this.schedulers, workSpecId, this.configuration, this.workDatabase, 0);
        this.executor.execute(runnable);
    }
}
