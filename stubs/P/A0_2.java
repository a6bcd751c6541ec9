// Stand-in for AndroidX's WindowInsetsControllerCompat.Impl20 (R8 name P.A0_2): light bars through system UI flags.
package P;

import android.view.View;
import android.view.Window;

import androidx.core.view.SoftwareKeyboardControllerCompat;

public final class A0_2 extends L0.f_2 {
    final Window window;

    public A0_2(Window window, SoftwareKeyboardControllerCompat keyboardController) {
        this.window = window;
    }

    void setFlag(int flag, boolean on) {
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        decor.setSystemUiVisibility(on ? flags | flag : flags & ~flag);
    }

    @Override
    public void a0(boolean light) {
        // Only the view's UI flag changes here; AndroidX, when making the bar light, also clears
        // FLAG_TRANSLUCENT_STATUS and sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, light);
    }

    @Override
    public void Z(boolean light) {
        setFlag(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, light);
    }
}
