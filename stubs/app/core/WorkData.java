// Stand-in for WorkManager's Data: only the empty instance is used.
package app.core;

public class WorkData {
    public static final WorkData EMPTY = new WorkData();
}
