// Stand-in for AndroidX's SettableFuture (R8 name N0.k_2): j(value) sets it, l(future) completes it as the other future completes.
package N0;

import java.util.concurrent.ExecutionException;

public class k_2 extends i {
    public boolean j(Object value) {
        return complete(value);
    }

    public boolean l(w1.a_2 future) {
        // Until the given future completes, j still succeeds here, while SettableFuture refuses
        // set once setFuture is pending.
        if (done) return false;
        future.addListener(() -> {
            try {
                j(future.get());
            } catch (ExecutionException e) {
                complete(e);
            } catch (Exception e) {
                cancel(false);
            }
        });
        return true;
    }
}
