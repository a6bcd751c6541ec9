// Stand-in for AndroidX's SoftwareKeyboardControllerCompat (R8 name q1.e_2); the insets controllers take it and never use it.
package q1;

import android.view.View;

public final class e_2 {
    public e_2(View view, int kind) {
    }
}
