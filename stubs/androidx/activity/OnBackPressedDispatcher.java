// Stand-in for AndroidX's OnBackPressedDispatcher: the last added callback handles back, else the fallback runs.
package androidx.activity;

public final class OnBackPressedDispatcher {
    final Runnable fallback;
    OnBackPressedCallback callback;

    public OnBackPressedDispatcher(Runnable fallback) {
        this.fallback = fallback;
    }

    public void addCallback(Object owner, OnBackPressedCallback callback) {
        // Keeps only the last callback and ignores owner; AndroidX stacks callbacks and removes
        // each when owner's lifecycle is destroyed.
        this.callback = callback;
    }

    public void onBackPressed() {
        if (callback != null) callback.handleOnBackPressed();
        else fallback.run();
    }
}
