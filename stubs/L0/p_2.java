// Stand-in for WorkManager's WorkSpecDao (R8 name L0.p_2): specs and their unique names kept in memory.
package L0;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.stream.Collectors;

import workmodel.WorkSpecRef;

public class p_2 {
    public final LinkedHashMap<String, o_2> specs = new LinkedHashMap<>();
    // Unique name of each spec id.
    public final HashMap<String, String> names = new HashMap<>();

    public void a(String id) {
        specs.remove(id);
        names.remove(id);
    }

    public ArrayList b() {
        return new ArrayList<>(specs.values());
    }

    public ArrayList c(int limit) {
        return specs.values().stream().filter(spec -> spec.scheduled < 0).limit(limit).collect(Collectors.toCollection(ArrayList::new));
    }

    // Content-URI triggered work; there is none here.
    public ArrayList d() {
        return new ArrayList();
    }

    public o_2 i(String id) {
        return specs.get(id);
    }

    public ArrayList j(String name) {
        ArrayList refs = new ArrayList();
        names.forEach((id, n) -> {
            if (n.equals(name)) refs.add(new WorkSpecRef(id, 0));
        });
        return refs;
    }

    public void k(String id, long time) {
        o_2 spec = specs.get(id);
        if (spec != null) spec.scheduled = time;
    }
}
