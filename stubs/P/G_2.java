// Stand-in for AndroidX's ViewCompat statics (R8 name P.G_2).
package P;

import android.view.View;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class G_2 {
    // ViewCompat.setOnApplyWindowInsetsListener
    public static void u(View view, OnApplyWindowInsetsListener listener) {
        // A null listener is wrapped here and throws when insets arrive, while ViewCompat clears
        // the listener.
        view.setOnApplyWindowInsetsListener((v, insets) -> listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets());
    }
}
