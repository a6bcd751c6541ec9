// Stand-in for AndroidX's SoftwareKeyboardControllerCompat (R8 name q1.e_2; kind 14): the view whose keyboard it drives.
package q1;

import android.view.View;

public final class e_2 {
    public final View view;

    public e_2(View view, int kind) {
        this.view = view;
    }
}
