// Stand-in for AndroidX's SplashScreen (R8 name M.h): holds the first draw back while the condition asks to wait.
package M;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;

import startup.ReadyCondition;

public class h {
    public final Activity activity;

    public interface OnExitAnimationListener {
        void onSplashScreenExit(L0.l_2 splashScreenViewProvider);
    }

    public h(Activity activity) {
        this.activity = activity;
    }

    // install(): this host shows no splash view.
    public void a() {
    }

    // setKeepOnScreenCondition
    public void d(ReadyCondition condition) {
        View content = activity.findViewById(android.R.id.content);
        content.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (condition.shouldKeepWaiting()) return false;
                content.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    // setOnExitAnimationListener: no splash view is shown here, so it never runs.
    public void e(OnExitAnimationListener listener) {
    }
}
