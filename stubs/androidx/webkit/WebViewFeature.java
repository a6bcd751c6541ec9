// Stand-in for AndroidX WebKit's WebViewFeature: algorithmic darkening is the framework's from API 33.
package androidx.webkit;

import android.os.Build;

public class WebViewFeature {
    public static final String ALGORITHMIC_DARKENING = "ALGORITHMIC_DARKENING";

    public static boolean isFeatureSupported(String feature) {
        // Every other feature reads false here, whatever the installed WebView supports.
        return ALGORITHMIC_DARKENING.equals(feature) && Build.VERSION.SDK_INT >= 33;
    }
}
