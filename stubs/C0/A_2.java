// Stand-in for AndroidX's ViewBindings (R8 name C0.A_2).
package C0;

import android.view.View;
import android.view.ViewGroup;

public final class A_2 {
    // findChildViewById: the first match among the root's children, or null.
    public static View Z(View root, int id) {
        if (!(root instanceof ViewGroup)) return null;
        ViewGroup group = (ViewGroup) root;
        for (int k = 0; k < group.getChildCount(); k++) {
            View found = group.getChildAt(k).findViewById(id);
            if (found != null) return found;
        }
        return null;
    }
}
