// Stand-in for AndroidX's OnBackPressedDispatcher: the last added enabled callback handles back, else the fallback runs.
package androidx.activity;

import java.util.ArrayList;

public final class OnBackPressedDispatcher {
    final ArrayList<OnBackPressedCallback> callbacks = new ArrayList<>();
    final Runnable fallback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    // addCallback(owner, callback)
    public void a(Object owner, OnBackPressedCallback callback) {
        callbacks.add(callback);
    }

    public void onBackPressed() {
        for (int k = callbacks.size() - 1; k >= 0; k--) {
            if (callbacks.get(k).enabled) {
                callbacks.get(k).handleOnBackPressed();
                return;
            }
        }
        fallback.run();
    }
}
