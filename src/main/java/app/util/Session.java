/*
 * Static helpers over the private "session" preferences file. getLogin reads the "login" key
 * through getPrefs, and other code writes the "login" and "cookie" keys to the same file.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Session storage: the signed-in "login" and the server's "cookie". Kept apart from the
 * "cabinets" settings, so logout can clear the whole file.
 */
public final class Session {

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    // Never null: an empty string means no login is stored.
    public static String getLogin(Context context) {
        return getPrefs(context).getString("login", "");
    }
}
