// Stand-in for ListenableWorker.Result.Retry (R8 name C0.n_2).
package C0;

public class n_2 {
}
