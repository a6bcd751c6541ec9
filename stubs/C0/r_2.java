// Stand-in for WorkManager's Logger (R8 name C0.r_2): d() the logger, a(tag, message) debug, f(tag) the prefixed tag.
package C0;

import android.util.Log;

public class r_2 {
    static final r_2 instance = new r_2();

    public static r_2 d() {
        return instance;
    }

    public static String f(String tag) {
        return "WM-" + tag;
    }

    public void a(String tag, String message) {
        Log.d(tag, message);
    }
}
