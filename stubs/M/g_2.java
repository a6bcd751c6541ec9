// Stand-in for AndroidX's SplashScreen implementation for API 31+ (R8 name M.g_2).
package M;

import android.app.Activity;

public final class g_2 extends h {
    public g_2(Activity activity) {
        super(activity);
    }
}
