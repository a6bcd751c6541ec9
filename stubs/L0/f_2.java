// Stand-in for AndroidX's WindowInsetsControllerCompat.Impl (R8 name L0.f_2), with the statics R8 merged into it.
package L0;

import android.content.Context;

public abstract class f_2 {
    // setAppearanceLightStatusBars
    public abstract void a0(boolean light);

    // setAppearanceLightNavigationBars
    public abstract void Z(boolean light);

    // EmojiCompat's DefaultEmojiCompatConfig.create: this host has no downloadable emoji font provider.
    public static androidx.emoji2.text.g_2 m(Context context) {
        // Null even where the library finds a provider.
        return null;
    }
}
