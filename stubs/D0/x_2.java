// Stand-in for WorkManager's WorkerWrapper (R8 name D0.x_2): f work spec, s its future; members only.
package D0;

public class x_2 {
    public L0.o_2 f;
    public N0.k_2 s;
}
