// Stand-in for WorkManager's WorkTagDao: no tags are stored on this host.
package androidx.work.impl.model;

import java.util.ArrayList;

public class WorkTagDao {
    public ArrayList<String> getWorkSpecIdsWithTag(String tag) {
        return new ArrayList<>();
    }
}
