// Stand-in for WorkManager's updateWorkImpl: replaces the stored spec, then cancels and schedules it again (BackgroundTask type 0).
package workupdate;

import androidx.work.impl.WorkDatabase;

import app.background.BackgroundTask;

import java.util.List;
import java.util.Set;

public class CompatUtils {
    public static void applyUpdate(D0.h processor, WorkDatabase db, C0.a_2 configuration, List schedulers, L0.o_2 spec, Set<String> tags) {
        db.t().specs.put(spec.a, spec);
        new BackgroundTask(schedulers, new L0.j_2(spec.a), configuration, db, 0).run();
    }
}
