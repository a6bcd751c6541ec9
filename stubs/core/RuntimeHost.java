// Stand-in for WorkManager's WorkRequest: its work spec and tags.
package core;

import java.util.Set;

public class RuntimeHost {
    public final L0.o_2 spec;
    public final Set<String> tags;

    public RuntimeHost(L0.o_2 spec, Set<String> tags) {
        this.spec = spec;
        this.tags = tags;
    }
}
