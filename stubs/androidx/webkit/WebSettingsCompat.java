// Stand-in for AndroidX WebKit's WebSettingsCompat: calls the framework setter (API 33).
package androidx.webkit;

import android.webkit.WebSettings;

public class WebSettingsCompat {
    public static void setAlgorithmicDarkeningAllowed(WebSettings settings, boolean allow) {
        settings.setAlgorithmicDarkeningAllowed(allow);
    }
}
