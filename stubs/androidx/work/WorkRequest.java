// Stand-in for WorkManager's WorkRequest: its work spec and tags.
package androidx.work;

import androidx.work.impl.model.WorkSpec;

import java.util.Set;

public class WorkRequest {
    public final WorkSpec workSpec;
    public final Set<String> tags;

    public WorkRequest(WorkSpec workSpec, Set<String> tags) {
        this.workSpec = workSpec;
        this.tags = tags;
    }
}
