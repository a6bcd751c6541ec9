// Stand-in for WorkManager's WorkSpec.IdAndState: the id of a spec and its state (0 = enqueued).
package workmodel;

public class WorkSpecRef {
    public final String id;
    public final int state;

    public WorkSpecRef(String id, int state) {
        this.id = id;
        this.state = state;
    }
}
