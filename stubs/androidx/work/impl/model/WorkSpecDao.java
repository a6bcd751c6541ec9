// Stand-in for WorkManager's WorkSpecDao: specs and their unique names kept in memory.
package androidx.work.impl.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

public class WorkSpecDao {
    public final LinkedHashMap<String, WorkSpec> specs = new LinkedHashMap<>();
    // Unique name of each spec id.
    public final HashMap<String, String> names = new HashMap<>();

    public void delete(String id) {
        specs.remove(id);
        names.remove(id);
    }

    public ArrayList getAllEligibleWorkSpecsForScheduling() {
        return new ArrayList<>(specs.values());
    }

    public ArrayList getEligibleWorkForScheduling(int limit) {
        return specs.values().stream().filter(spec -> spec.scheduleRequestedAt < 0).limit(limit).collect(Collectors.toCollection(ArrayList::new));
    }

    // Content-URI triggered work; there is none here.
    public ArrayList getEligibleWorkForSchedulingWithContentUris() {
        return new ArrayList();
    }

    public WorkSpec getWorkSpec(String id) {
        return specs.get(id);
    }

    public ArrayList getWorkSpecIdAndStatesForName(String name) {
        ArrayList refs = new ArrayList();
        names.forEach((id, n) -> {
            if (n.equals(name)) refs.add(new WorkSpec.IdAndState(id, 0));
        });
        return refs;
    }

    public void markWorkSpecScheduled(String id, long time) {
        WorkSpec spec = specs.get(id);
        if (spec != null) spec.scheduleRequestedAt = time;
    }
}
