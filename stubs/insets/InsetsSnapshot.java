// Stand-in for AndroidX's WindowInsetsCompat: wraps the framework insets.
package insets;

import android.view.WindowInsets;

public final class InsetsSnapshot {
    public final InsetsImpl impl;

    public InsetsSnapshot(WindowInsets insets) {
        this.impl = new InsetsImpl(insets);
    }
}
