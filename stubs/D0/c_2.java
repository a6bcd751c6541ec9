// Stand-in for WorkManager's ExecutionListener (R8 name D0.c_2).
package D0;

public interface c_2 {
    void e(L0.j_2 id, boolean reschedule);
}
