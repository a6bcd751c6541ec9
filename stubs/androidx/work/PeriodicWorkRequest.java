// Stand-in for WorkManager's PeriodicWorkRequest: a new spec for the worker class with the period in milliseconds.
package androidx.work;

import androidx.work.impl.model.WorkSpec;

import java.util.Set;
import java.util.UUID;

public class PeriodicWorkRequest extends WorkRequest {
    public PeriodicWorkRequest(Class<?> worker, long intervalMillis) {
        // No 15-minute minimum is applied here; WorkManager raises shorter periods to it.
        super(new WorkSpec(UUID.randomUUID().toString(), worker.getName(), intervalMillis), Set.of(worker.getName()));
    }
}
