/*
 * Collects the ids of work tagged with tag into a list the caller passed in. It then returns the
 * work spec whose id equals tag, both read through the Processor's database.
 */
package app.background;

import androidx.work.impl.Processor;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkTagDao;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class WorkSpecIdsCallable implements Callable {
    public final Processor manager;
    public final ArrayList ids;
    public final String tag;

    public WorkSpecIdsCallable(Processor manager, ArrayList ids, String tag) {
        this.manager = manager;
        this.ids = ids;
        this.tag = tag;
    }

    @Override // java.util.concurrent.Callable
    public final Object call() {
        WorkDatabase workDatabase = this.manager.mWorkDatabase;
        WorkTagDao dao = workDatabase.workTagDao();
        ArrayList idsInternal = this.ids;
        String tag = this.tag;
        // The caller's list is appended to, not replaced, so ids it already held are kept
        // alongside the tagged ones.
        idsInternal.addAll(dao.getWorkSpecIdsWithTag(tag));
        return workDatabase.workSpecDao().getWorkSpec(tag);
    }
}
