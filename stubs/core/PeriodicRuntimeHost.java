// Stand-in for WorkManager's PeriodicWorkRequest: a new spec for the worker class with the period in milliseconds.
package core;

import java.util.Set;
import java.util.UUID;

public class PeriodicRuntimeHost extends RuntimeHost {
    public PeriodicRuntimeHost(Class<?> worker, long intervalMillis) {
        super(new L0.o_2(UUID.randomUUID().toString(), worker.getName(), intervalMillis), Set.of(worker.getName()));
    }
}
