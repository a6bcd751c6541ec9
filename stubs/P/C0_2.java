// Stand-in for AndroidX's WindowInsetsControllerCompat.Impl30 (R8 name P.C0_2): light bars through WindowInsetsController.
package P;

import android.view.Window;
import android.view.WindowInsetsController;

import androidx.core.view.SoftwareKeyboardControllerCompat;

public final class C0_2 extends L0.f_2 {
    final WindowInsetsController controller;
    public Window f;

    public C0_2(WindowInsetsController controller, SoftwareKeyboardControllerCompat keyboardController) {
        this.controller = controller;
    }

    @Override
    public void a0(boolean light) {
        int flag = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        // The window f is never used here; AndroidX's Impl30 also sets the older light-bar UI flag
        // when it holds a window.
        controller.setSystemBarsAppearance(light ? flag : 0, flag);
    }

    @Override
    public void Z(boolean light) {
        int flag = WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS;
        controller.setSystemBarsAppearance(light ? flag : 0, flag);
    }
}
