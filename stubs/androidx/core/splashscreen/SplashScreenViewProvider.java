// Stand-in for the splash screen's view provider: members only, this host shows no splash view.
package androidx.core.splashscreen;

import android.view.View;

public class SplashScreenViewProvider {
    /**
     * Returns null, while AndroidX returns the splash screen's view.
     */
    public View getView() {
        return null;
    }

    public void remove() {
    }
}
