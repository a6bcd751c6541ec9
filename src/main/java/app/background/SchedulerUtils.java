package app.background;

import androidx.work.Clock;
import androidx.work.Configuration;
import androidx.work.Logger;
import androidx.work.impl.Scheduler;
import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.model.WorkSpecDao;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Splits pending work between two kinds of scheduler, telling them apart by
 * hasLimitedSchedulingSlots().
 */
public abstract class SchedulerUtils {
    public static final String TAG = Logger.tagWithPrefix("Schedulers");

    /**
     * Stamps each spec through markWorkSpecScheduled with the current wall-clock time. An empty list
     * does nothing.
     */
    public static void markScheduled(WorkSpecDao workSpecDao, Clock clock, ArrayList arrayList) {
        if (arrayList.size() > 0) {
            long now = System.currentTimeMillis();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                workSpecDao.markWorkSpecScheduled(((WorkSpec) it.next()).id, now);
            }
        }
    }

    /**
     * A null or empty scheduler list returns before the database is touched.
     */
    public static void schedule(Configuration configuration, WorkDatabase workDatabase, List list) {
        ArrayList limitedSpecs;
        ArrayList unlimitedSpecs;
        if (list == null || list.size() == 0) {
            return;
        }
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        // The reads and the stamps in markScheduled run between beginTransaction() and
        // endTransaction(). setTransactionSuccessful() is reached only when all of them succeed,
        // and endTransaction() runs on every path.
        workDatabase.beginTransaction();
        try {
            ArrayList carriedSpecs = workSpecDao.getEligibleWorkForSchedulingWithContentUris();
            markScheduled(workSpecDao, configuration.getClock(), carriedSpecs);
            limitedSpecs = workSpecDao.getEligibleWorkForScheduling(configuration.getMaxSchedulerLimit());
            markScheduled(workSpecDao, configuration.getClock(), limitedSpecs);
            // Carried specs are appended after the limited ones and go to the same schedulers.
            limitedSpecs.addAll(carriedSpecs);
            unlimitedSpecs = workSpecDao.getAllEligibleWorkSpecsForScheduling();
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
        // The first list goes to schedulers reporting hasLimitedSchedulingSlots(), the second to the
        // rest.
        if (limitedSpecs.size() > 0) {
            // The same array is handed to each matching scheduler.
            WorkSpec[] workSpecArr = (WorkSpec[]) limitedSpecs.toArray(new WorkSpec[limitedSpecs.size()]);
            Iterator it = list.iterator();
            while (it.hasNext()) {
                Scheduler scheduler = (Scheduler) it.next();
                if (scheduler.hasLimitedSchedulingSlots()) {
                    scheduler.schedule(workSpecArr);
                }
            }
        }
        if (unlimitedSpecs.size() > 0) {
            WorkSpec[] workSpecArr2 = (WorkSpec[]) unlimitedSpecs.toArray(new WorkSpec[unlimitedSpecs.size()]);
            Iterator it2 = list.iterator();
            while (it2.hasNext()) {
                Scheduler scheduler2 = (Scheduler) it2.next();
                if (!scheduler2.hasLimitedSchedulingSlots()) {
                    scheduler2.schedule(workSpecArr2);
                }
            }
        }
    }
}
