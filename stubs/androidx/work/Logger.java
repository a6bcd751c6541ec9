// Stand-in for WorkManager's Logger: get() the logger, debug(tag, message), tagWithPrefix(tag) the prefixed tag.
package androidx.work;

import android.util.Log;

public class Logger {
    static final Logger instance = new Logger();

    public static Logger get() {
        return instance;
    }

    public static String tagWithPrefix(String tag) {
        // Tags are not cut to 23 characters here, while WorkManager's Logger cuts them.
        return "WM-" + tag;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
