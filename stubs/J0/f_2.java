// Stand-in for WorkManager's ConstraintTracker (R8 name J0.f_2): e the current state; members only.
package J0;

public class f_2 {
    public Object e;
}
