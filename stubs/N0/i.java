// Stand-in for AndroidX's AbstractFuture (R8 name N0.i): completed once, then it wakes its waiters and runs its listeners.
package N0;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public class i implements w1.a_2 {
    // The value when done: the result, a_2 when cancelled, or the ExecutionException of a failure.
    public volatile Object a;
    volatile boolean done;
    final ArrayList<Runnable> listeners = new ArrayList<>();

    boolean complete(Object value) {
        synchronized (this) {
            if (done) return false;
            a = value;
            done = true;
            notifyAll();
        }
        // Listeners run right here on the completing thread, while AndroidX's AbstractFuture runs
        // each one on the Executor given with it.
        for (Runnable listener : listeners) listener.run();
        return true;
    }

    public void addListener(Runnable listener) {
        synchronized (this) {
            if (!done) {
                listeners.add(listener);
                return;
            }
        }
        listener.run();
    }

    public boolean cancel(boolean mayInterrupt) {
        return complete(new a_2());
    }

    public Object get() throws InterruptedException, ExecutionException {
        synchronized (this) {
            while (!done) wait();
        }
        if (a instanceof a_2) throw new CancellationException();
        if (a instanceof ExecutionException) throw (ExecutionException) a;
        return a;
    }
}
