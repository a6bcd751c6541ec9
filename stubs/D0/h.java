// Stand-in for WorkManager's Processor (R8 name D0.h): members only, nothing on this host runs work through it.
package D0;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;

public class h {
    public static String l = "Processor";
    public WorkDatabase e;
    public final ArrayList j = new ArrayList();
    public final Object k = new Object();

    public void b(String workSpecId) {
    }

    public x_2 c(String workSpecId) {
        return null;
    }

    public void v(n_2 token, int reason) {
    }
}
