/*
 * Implements two framework callback interfaces in one stateless class. The activity-result
 * callback does nothing with its result, and the splash exit hook hands the splash view straight
 * back to the provider. The kind argument is not stored.
 */
package app.callbacks;

import androidx.activity.result.ActivityResultCallback;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.splashscreen.SplashScreenViewProvider;

/** 6 — ответ на запрос разрешения на уведомления (больше делать нечего); 5 — конец заставки. */
public final class ActivityCallback implements ActivityResultCallback, SplashScreen.OnExitAnimationListener {
    public ActivityCallback(int kind) {
    }

    @Override
    public void onActivityResult(Object result) {
    }

    // Kind 5: the splash view is removed at once, with no exit animation.
    @Override
    public void onSplashScreenExit(SplashScreenViewProvider provider) {
        provider.remove();
    }
}
