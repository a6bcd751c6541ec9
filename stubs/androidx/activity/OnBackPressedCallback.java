// Stand-in for AndroidX's OnBackPressedCallback: a back handler.
package androidx.activity;

/**
 * Has no enabled state, so every callback handles back; AndroidX skips a disabled callback.
 */
public abstract class OnBackPressedCallback {
    public abstract void handleOnBackPressed();
}
