package app.background;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Splits pending work between two kinds of scheduler, telling them apart by b().
 */
public abstract class SchedulerUtils {
    public static final String TAG = C0.r_2.f("Schedulers");

    /**
     * Stamps each spec through k with the current wall-clock time. An empty list does nothing.
     */
    public static void markScheduled(L0.p_2 workSpecDao, C0.s_2 clock, ArrayList arrayList) {
        if (arrayList.size() > 0) {
            long now = System.currentTimeMillis();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                workSpecDao.k(((L0.o_2) it.next()).a, now);
            }
        }
    }

    /**
     * A null or empty scheduler list returns before the database is touched.
     */
    public static void schedule(C0.a_2 configuration, WorkDatabase workDatabase, List list) {
        ArrayList limitedSpecs;
        ArrayList unlimitedSpecs;
        if (list == null || list.size() == 0) {
            return;
        }
        L0.p_2 workSpecDao = workDatabase.t();
        // The reads and the stamps in markScheduled run between c() and k(). o() is reached only
        // when all of them succeed, and k() runs on every path.
        workDatabase.c();
        try {
            ArrayList carriedSpecs = workSpecDao.d();
            markScheduled(workSpecDao, configuration.c, carriedSpecs);
            limitedSpecs = workSpecDao.c(configuration.j);
            markScheduled(workSpecDao, configuration.c, limitedSpecs);
            // Carried specs are appended after the limited ones and go to the same schedulers.
            limitedSpecs.addAll(carriedSpecs);
            unlimitedSpecs = workSpecDao.b();
            workDatabase.o();
        } finally {
            workDatabase.k();
        }
        // The first list goes to schedulers reporting b(), the second to the rest.
        if (limitedSpecs.size() > 0) {
            // The same array is handed to each matching scheduler.
            L0.o_2[] workSpecArr = (L0.o_2[]) limitedSpecs.toArray(new L0.o_2[limitedSpecs.size()]);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                D0.j_2 scheduler = (D0.j_2) it.next();
                if (scheduler.b()) {
                    scheduler.d(workSpecArr);
                }
            }
        }
        if (unlimitedSpecs.size() > 0) {
            L0.o_2[] workSpecArr2 = (L0.o_2[]) unlimitedSpecs.toArray(new L0.o_2[unlimitedSpecs.size()]);
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                D0.j_2 scheduler2 = (D0.j_2) it2.next();
                if (!scheduler2.b()) {
                    scheduler2.d(workSpecArr2);
                }
            }
        }
    }
}
