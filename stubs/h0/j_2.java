// Stand-in for HandlerCompat (R8 name h0.j_2): a creates an async handler.
package h0;

import android.os.Handler;
import android.os.Looper;

public class j_2 {
    public static Handler a(Looper looper) {
        return Handler.createAsync(looper);
    }
}
