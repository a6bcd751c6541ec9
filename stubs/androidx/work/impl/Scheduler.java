// Stand-in for a WorkManager Scheduler: runs each spec's worker now and after every interval (all work here is periodic).
package androidx.work.impl;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.model.WorkSpec;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class Scheduler {
    final Context context;
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    final HashMap<String, ScheduledFuture<?>> tasks = new HashMap<>();
    // Last start of each spec, so a rescheduled periodic spec keeps its period.
    final HashMap<String, Long> lastRun = new HashMap<>();

    public Scheduler(Context context) {
        this.context = context;
    }

    public boolean hasLimitedSchedulingSlots() {
        return false;
    }

    public synchronized void cancel(String id) {
        ScheduledFuture<?> task = tasks.remove(id);
        if (task != null) task.cancel(false);
    }

    public synchronized void schedule(WorkSpec... specs) {
        for (WorkSpec spec : specs) {
            if (tasks.containsKey(spec.id)) continue;
            Long last = lastRun.get(spec.id);
            // lastRun lives only in memory, so nothing survives a process restart; WorkManager
            // keeps specs in its database.
            long delay = last == null ? 0 : Math.max(0, last + spec.intervalDuration - System.currentTimeMillis());
            tasks.put(spec.id, executor.scheduleAtFixedRate(() -> run(spec), delay, spec.intervalDuration, MILLISECONDS));
        }
    }

    void run(WorkSpec spec) {
        synchronized (this) {
            lastRun.put(spec.id, System.currentTimeMillis());
        }
        try {
            Worker worker = (Worker) Class.forName(spec.workerClassName).getConstructor(Context.class, WorkerParameters.class).newInstance(context, new WorkerParameters());
            // The returned Result is only logged: Retry and Failure change nothing and the next
            // run keeps its fixed time, unlike WorkManager's retry with backoff.
            Log.d("WM-Scheduler", spec.workerClassName + " finished: " + worker.doWork().getClass().getSimpleName());
        } catch (Throwable e) {
            Log.w("WM-Scheduler", spec.workerClassName + " failed", e);
        }
    }
}
