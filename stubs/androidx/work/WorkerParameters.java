// Stand-in for WorkManager's WorkerParameters: the scheduler passes one to each worker it creates.
package androidx.work;

public final class WorkerParameters {
}
