// Stand-in for ListenableWorker.Result.success(Data).
package app.core;

public class Success extends WorkResult {
    public final WorkData outputData;

    public Success(WorkData outputData) {
        this.outputData = outputData;
    }
}
