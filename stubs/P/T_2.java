// Stand-in for AndroidX's ViewCompat holder of per-view state (R8 name P.T_2).
package P;

import java.util.WeakHashMap;

public final class T_2 {
    public static final WeakHashMap a = new WeakHashMap();
}
