// Stand-in for WorkManager's SerialExecutor (R8 name M0.m_2): a() schedules the next task; members only.
package M0;

public class m_2 {
    public void a() {
    }
}
