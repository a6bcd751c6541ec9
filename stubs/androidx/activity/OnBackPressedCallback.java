// Stand-in for AndroidX's OnBackPressedCallback: a back handler that can be switched off.
package androidx.activity;

public abstract class OnBackPressedCallback {
    public boolean enabled = true;

    public abstract void handleOnBackPressed();
}
