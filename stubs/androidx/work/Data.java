// Stand-in for WorkManager's Data: only the empty instance is used.
package androidx.work;

public class Data {
    public static final Data EMPTY = new Data();
}
