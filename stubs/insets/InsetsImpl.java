// Stand-in for AndroidX's WindowInsetsCompat.Impl: the framework insets by type mask (7 = system bars, 8 = ime).
package insets;

import android.graphics.Insets;
import android.view.WindowInsets;

import geometry.EdgeInsets;

public final class InsetsImpl {
    public final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public EdgeInsets getInsets(int typeMask) {
        Insets i = insets.getInsets(typeMask);
        return new EdgeInsets(i.top, i.bottom);
    }
}
