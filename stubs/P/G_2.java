// Stand-in for AndroidX's ViewCompat statics (R8 name P.G_2).
package P;

import android.view.View;

import insets.InsetsListener;
import insets.InsetsSnapshot;

public final class G_2 {
    // ViewCompat.setOnApplyWindowInsetsListener
    public static void u(View view, InsetsListener listener) {
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyWindowInsets(v, new InsetsSnapshot(insets)).impl.insets);
    }
}
