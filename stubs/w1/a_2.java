// Stand-in for Guava's ListenableFuture (R8 name w1.a_2): a future that runs listeners when done.
package w1;

import java.util.concurrent.ExecutionException;

public interface a_2 {
    /**
     * Takes only the listener, unlike Guava's addListener, which also takes an Executor.
     */
    void addListener(Runnable listener);

    Object get() throws InterruptedException, ExecutionException;
}
