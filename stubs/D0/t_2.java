// Stand-in for WorkManagerImpl (R8 name D0.t_2): d_2 configuration, e in-memory database, g schedulers (one), h processor.
package D0;

import android.content.Context;

import androidx.work.impl.WorkDatabase;

import app.background.BackgroundTask;
import app.background.Callback;

import core.PeriodicRuntimeHost;

import java.util.List;

public final class t_2 {
    // One per Application, as in a process; a new Application (a new Robolectric test) gets a fresh one.
    static t_2 instance;
    final Context context;
    public final C0.a_2 d_2 = new C0.a_2();
    public final WorkDatabase e = new WorkDatabase();
    public final List g;
    public final h h = new h();

    t_2(Context context) {
        this.context = context;
        g = List.of(new j_2(context));
    }

    public static synchronized t_2 getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) instance = new t_2(context.getApplicationContext());
        return instance;
    }

    // Unique periodic work under the UPDATE policy: new work is stored and scheduled, existing work is replaced.
    public void enqueueUniquePeriodicWork(String name, PeriodicRuntimeHost request) {
        new BackgroundTask(this, new L0.e_2(), new Callback(this, name, request), request, 1).run();
    }
}
