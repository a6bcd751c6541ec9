// Stand-in for WorkManager's Room database: one in-memory spec table; c()/o()/k() begin, mark and end a transaction.
package androidx.work.impl;

import java.util.concurrent.locks.ReentrantLock;

public class WorkDatabase {
    final L0.p_2 specs = new L0.p_2();
    final L0.r_2 tags = new L0.r_2();
    final ReentrantLock lock = new ReentrantLock();

    public L0.p_2 t() {
        return specs;
    }

    public L0.r_2 u() {
        return tags;
    }

    public void c() {
        lock.lock();
    }

    public void o() {
    }

    public void k() {
        lock.unlock();
    }
}
