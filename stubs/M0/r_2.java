// Stand-in for WorkManager's WorkForegroundRunnable (R8 name M0.r_2): d its future, g its worker; members only.
package M0;

public class r_2 {
    public N0.k_2 d;
    public androidx.work.Worker g;
}
