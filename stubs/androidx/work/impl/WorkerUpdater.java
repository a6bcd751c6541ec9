// Stand-in for WorkManager's WorkerUpdater.updateWorkImpl: replaces the stored spec, then cancels and schedules it again (BackgroundTask type 0).
package androidx.work.impl;

import androidx.work.Configuration;
import androidx.work.impl.model.WorkGenerationalId;
import androidx.work.impl.model.WorkSpec;

import app.background.BackgroundTask;

import java.util.List;
import java.util.Set;

public class WorkerUpdater {
    public static void updateWorkImpl(Processor processor, WorkDatabase db, Configuration configuration, List schedulers, WorkSpec spec, Set<String> tags) {
        db.workSpecDao().specs.put(spec.id, spec);
        new BackgroundTask(schedulers, new WorkGenerationalId(spec.id), configuration, db, 0).run();
    }
}
