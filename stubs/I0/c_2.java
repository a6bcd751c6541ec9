// Stand-in for WorkManager's constraint listener (R8 name I0.c_2).
package I0;

public interface c_2 {
    void a(Object state);
}
