// Stand-in for WorkManager's StartStopToken (R8 name D0.n_2).
package D0;

public class n_2 {
}
