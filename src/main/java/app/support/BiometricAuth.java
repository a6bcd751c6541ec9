/*
 * Wraps the platform BiometricPrompt as an app lock that accepts weak biometrics or the device
 * credential. Callers ask isAvailable first, then call authenticate with two Runnables. The
 * prompt's callbacks run on the activity's main executor, so ok and fail both run on the main
 * thread. getPrefs opens the shared "cabinets" settings file, which also holds keys such as
 * api_url and lock_enabled.
 */
package app.support;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.os.Build;
import android.os.CancellationSignal;

import ru.lanvovo.cabinets.R;

/** Замок приложения: биометрия или пароль устройства через системный BiometricPrompt. */
public abstract class BiometricAuth {
    /**
     * One set shared by the availability check and the prompt, so the check asks about exactly the
     * authenticators the prompt will allow.
     */
    private static final int AUTHENTICATORS = BiometricManager.Authenticators.BIOMETRIC_WEAK
            | BiometricManager.Authenticators.DEVICE_CREDENTIAL;

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("cabinets", Context.MODE_PRIVATE);
    }

    // Choosing the authenticators needs API 30; below it the lock counts as unavailable.
    public static boolean isAvailable(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return false;
        BiometricManager manager = context.getSystemService(BiometricManager.class);
        // A null manager, or any status other than BIOMETRIC_SUCCESS (for example nothing
        // enrolled), reports the lock as unavailable.
        return manager != null && manager.canAuthenticate(AUTHENTICATORS) == BiometricManager.BIOMETRIC_SUCCESS;
    }

    // ok runs on success; fail when the prompt ends without it (cancelled, locked out, error).
    public static void authenticate(Activity activity, Runnable ok, Runnable fail) {
        new BiometricPrompt.Builder(activity)
                .setTitle(activity.getString(R.string.unlock))
                .setAllowedAuthenticators(AUTHENTICATORS)
                .build()
                .authenticate(new CancellationSignal(), activity.getMainExecutor(),
                        new BiometricPrompt.AuthenticationCallback() {
                            @Override
                            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                                ok.run();
                            }

                            // onAuthenticationFailed is not overridden, so a single rejected
                            // attempt leaves the prompt open and runs neither runnable.
                            @Override
                            public void onAuthenticationError(int code, CharSequence message) {
                                fail.run();
                            }
                        });
    }
}
