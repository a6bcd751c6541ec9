/*
 * Forwards each finished work run to an executor as a new BackgroundTask. The task is built from
 * the schedulers, configuration and database given at construction.
 */
package app.background;

import androidx.work.Configuration;
import androidx.work.impl.ExecutionListener;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkGenerationalId;

import java.util.List;
import java.util.concurrent.Executor;

// Hands each execution result over to the executor.
public final class ExecutorScheduler implements ExecutionListener {
    /**
     * Receives every task; whether the task runs on another thread depends on the executor
     * supplied.
     */
    public final Executor executor;
    public final List schedulers;
    public final Configuration configuration;
    public final WorkDatabase workDatabase;

    public ExecutorScheduler(Executor executor, List schedulers, Configuration configuration, WorkDatabase workDatabase) {
        this.executor = executor;
        this.schedulers = schedulers;
        this.configuration = configuration;
        this.workDatabase = workDatabase;
    }

    @Override
    public final void onExecuted(WorkGenerationalId workSpecId, boolean reschedule) {
        // The reschedule flag is dropped and only the generational id reaches the task, so the
        // same task is built whichever way the run ended.
        BackgroundTask runnable = new BackgroundTask(this.schedulers, workSpecId, this.configuration, this.workDatabase, 0);
        this.executor.execute(runnable);
    }
}
