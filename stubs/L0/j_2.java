// Stand-in for WorkManager's WorkGenerationalId (R8 name L0.j_2): a is the work spec id.
package L0;

public class j_2 {
    public final String a;

    public j_2(String a) {
        this.a = a;
    }
}
