// Stand-in for WorkManager's Operation.State.SUCCESS.
package core;

public class SuccessResult {
    public static final SuccessResult INSTANCE = new SuccessResult();
}
