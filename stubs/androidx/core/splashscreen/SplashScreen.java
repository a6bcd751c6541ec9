// Stand-in for AndroidX's SplashScreen: its implementations hold the first draw back while the condition asks to wait.
package androidx.core.splashscreen;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

public final class SplashScreen {
    public interface KeepOnScreenCondition {
        boolean shouldKeepOnScreen();
    }

    public interface OnExitAnimationListener {
        void onSplashScreenExit(SplashScreenViewProvider splashScreenViewProvider);
    }

    public static class Impl {
        public final Activity activity;

        public Impl(Activity activity) {
            this.activity = activity;
        }

        // This host shows no splash view.
        public void install() {
        }

        public void setKeepOnScreenCondition(KeepOnScreenCondition condition) {
            View content = activity.findViewById(android.R.id.content);
            content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (condition.shouldKeepOnScreen()) return false;
                    content.getViewTreeObserver().removeOnPreDrawListener(this);
                    return true;
                }
            });
        }

        // No splash view is shown here, so the listener never runs.
        public void setOnExitAnimationListener(OnExitAnimationListener listener) {
        }
    }

    // The implementation for API 31 and up.
    public static final class Impl31 extends Impl {
        /**
         * Inherits all of Impl here; AndroidX's Impl31 drives the platform splash screen instead.
         */
        public Impl31(Activity activity) {
            super(activity);
        }
    }
}
