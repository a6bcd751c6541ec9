// Stand-in for WorkManager's WorkSpec (R8 name L0.o_2): a id, the worker class, the period (0 = one-time), when it was scheduled.
package L0;

public class o_2 {
    public final String a;
    public final String worker;
    public final long interval;
    public long scheduled = -1;

    public o_2(String a, String worker, long interval) {
        this.a = a;
        this.worker = worker;
        this.interval = interval;
    }

    // Kotlin copy$default: the mask here leaves only the id to change.
    public static o_2 b(o_2 src, String id, int state, Object worker, Object input, int a, long b, int c, int d, long e, int f, int mask) {
        return new o_2(id, src.worker, src.interval);
    }

    public boolean d() {
        return interval != 0;
    }
}
