// Stand-in for WorkManager's enqueue of new unique work: stores the request's spec under the name and schedules it.
package app.background;

import core.RuntimeHost;

public final class Callback implements Runnable {
    public final D0.t_2 workManager;
    public final String name;
    public final RuntimeHost request;

    public Callback(D0.t_2 workManager, String name, RuntimeHost request) {
        this.workManager = workManager;
        this.name = name;
        this.request = request;
    }

    @Override
    public void run() {
        L0.p_2 dao = workManager.e.t();
        dao.specs.put(request.spec.a, request.spec);
        dao.names.put(request.spec.a, name);
        SchedulerUtils.schedule(workManager.d_2, workManager.e, workManager.g);
    }
}
