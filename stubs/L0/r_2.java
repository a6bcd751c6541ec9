// Stand-in for WorkManager's WorkTagDao (R8 name L0.r_2): no tags are stored on this host.
package L0;

import java.util.ArrayList;

public class r_2 {
    public ArrayList<String> o(String tag) {
        return new ArrayList<>();
    }
}
