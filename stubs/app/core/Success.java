// Stand-in for ListenableWorker.Result.success(Data).
package app.core;

public class Success extends WorkResult {
    public Success(WorkData outputData) {
    }
}
