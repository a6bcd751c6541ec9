// Stand-in for ListenableWorker.Result.failure().
package app.core;

public class Failure extends WorkResult {
}
