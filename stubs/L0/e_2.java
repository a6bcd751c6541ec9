// Stand-in for WorkManager's operation future (R8 name L0.e_2): f(state) completes it.
package L0;

public class e_2 extends N0.k_2 {
    public boolean f(Object state) {
        return j(state);
    }
}
