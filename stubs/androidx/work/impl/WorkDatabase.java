// Stand-in for WorkManager's Room database: one in-memory spec table and a lock for transactions.
package androidx.work.impl;

import androidx.work.impl.model.WorkSpecDao;
import androidx.work.impl.model.WorkTagDao;

import java.util.concurrent.locks.ReentrantLock;

public class WorkDatabase {
    final WorkSpecDao specs = new WorkSpecDao();
    final WorkTagDao tags = new WorkTagDao();
    final ReentrantLock lock = new ReentrantLock();

    public WorkSpecDao workSpecDao() {
        return specs;
    }

    public WorkTagDao workTagDao() {
        return tags;
    }

    public void beginTransaction() {
        lock.lock();
    }

    public void setTransactionSuccessful() {
    }

    public void endTransaction() {
        lock.unlock();
    }
}
