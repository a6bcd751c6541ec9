// Stand-in for WorkManager's enqueue of new unique work: stores the request's spec under the name and schedules it.
package app.background;

import androidx.work.WorkRequest;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.model.WorkSpecDao;

public final class Callback implements Runnable {
    public final WorkManagerImpl workManager;
    public final String name;
    public final WorkRequest request;

    public Callback(WorkManagerImpl workManager, String name, WorkRequest request) {
        this.workManager = workManager;
        this.name = name;
        this.request = request;
    }

    @Override
    public void run() {
        WorkSpecDao dao = workManager.getWorkDatabase().workSpecDao();
        dao.specs.put(request.workSpec.id, request.workSpec);
        dao.names.put(request.workSpec.id, name);
        SchedulerUtils.schedule(workManager.getConfiguration(), workManager.getWorkDatabase(), workManager.getSchedulers());
    }
}
