package app.background;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class WorkSpecIdsCallable implements Callable {
    public final D0.h manager;
    public final ArrayList ids;
    public final String tag;

    public WorkSpecIdsCallable(D0.h manager, ArrayList ids, String tag) {
        this.manager = manager;
        this.ids = ids;
        this.tag = tag;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        WorkDatabase workDatabase = this.manager.e;
        L0.r_2 dao = workDatabase.u();
        ArrayList idsInternal = this.ids;
        String tag = this.tag;
        idsInternal.addAll(dao.o(tag));
        return workDatabase.t().i(tag);
    }
}
