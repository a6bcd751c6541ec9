// Stand-in for a WorkManager scheduler (R8 name D0.j_2): runs each spec's worker now and after every interval (all work here is periodic).
package D0;

import android.content.Context;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;

import static java.util.concurrent.TimeUnit.MILLISECONDS;

public class j_2 {
    final Context context;
    final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread thread = new Thread(r, "WorkManager");
        thread.setDaemon(true);
        return thread;
    });
    final HashMap<String, ScheduledFuture<?>> tasks = new HashMap<>();
    // Last start of each spec, so a rescheduled periodic spec keeps its period.
    final HashMap<String, Long> lastRun = new HashMap<>();

    public j_2(Context context) {
        this.context = context;
    }

    public boolean b() {
        return false;
    }

    public synchronized void a(String id) {
        ScheduledFuture<?> task = tasks.remove(id);
        if (task != null) task.cancel(false);
    }

    public synchronized void d(L0.o_2... specs) {
        for (L0.o_2 spec : specs) {
            if (tasks.containsKey(spec.a)) continue;
            Long last = lastRun.get(spec.a);
            long delay = last == null ? 0 : Math.max(0, last + spec.interval - System.currentTimeMillis());
            tasks.put(spec.a, executor.scheduleAtFixedRate(() -> run(spec), delay, spec.interval, MILLISECONDS));
        }
    }

    void run(L0.o_2 spec) {
        synchronized (this) {
            lastRun.put(spec.a, System.currentTimeMillis());
        }
        try {
            Worker worker = (Worker) Class.forName(spec.worker).getConstructor(Context.class, WorkerParameters.class).newInstance(context, new WorkerParameters());
            Log.d("WM-Scheduler", spec.worker + " finished: " + worker.f().getClass().getSimpleName());
        } catch (Throwable e) {
            Log.w("WM-Scheduler", spec.worker + " failed", e);
        }
    }
}
