package app.callbacks;

import androidx.activity.result.b_2;

import M.h;

/** 6 — ответ на запрос разрешения на уведомления (больше делать нечего); 5 — конец заставки. */
public final class ActivityCallback implements b_2, h.OnExitAnimationListener {
    public ActivityCallback(int kind) {
    }

    @Override
    public void a(Object result) {
    }

    // Kind 5: the splash view is removed at once, with no exit animation.
    @Override
    public void onSplashScreenExit(L0.l_2 provider) {
        provider.n();
    }
}
