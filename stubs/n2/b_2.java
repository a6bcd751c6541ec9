// Stand-in for AndroidX's WindowCompat / ContextCompat statics (R8 name n2.b_2).
package n2;

import android.content.Context;
import android.os.Build;
import android.view.Window;

public final class b_2 {
    // WindowCompat.setDecorFitsSystemWindows
    public static void I(Window window, boolean decorFits) {
        if (Build.VERSION.SDK_INT >= 30) {
            window.setDecorFitsSystemWindows(decorFits);
        } else {
            window.getDecorView().setSystemUiVisibility(decorFits ? 0 : 1792);
        }
    }

    // ContextCompat.checkSelfPermission: 0 = granted
    public static int g(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
