// Stand-in for WorkManager's Operation.State.FAILURE: the cause of a failed operation.
package core;

public class Failure {
    public final Throwable cause;

    public Failure(Throwable cause) {
        this.cause = cause;
    }
}
