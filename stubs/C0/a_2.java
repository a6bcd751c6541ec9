// Stand-in for WorkManager's Configuration (R8 name C0.a_2): c clock, j scheduler limit.
package C0;

public class a_2 {
    public final s_2 c = new s_2();
    public final int j = 20;
}
