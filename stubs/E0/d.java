// Stand-in for WorkManager's constraint-driven stopper (R8 name E0.d): b the launcher that stops work; members only.
package E0;

public class d {
    public androidx.work.impl.Processor b;
}
