// Stand-in for WorkManager's Operation.State.FAILURE.
package core;

public class Failure {
    public Failure(Throwable cause) {
    }
}
