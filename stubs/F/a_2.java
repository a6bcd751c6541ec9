// Stand-in for AndroidX's ColorUtils (R8 name F.a_2).
package F;

public final class a_2 {
    // setAlphaComponent
    public static int e(int color, int alpha) {
        return (color & 0xFFFFFF) | (alpha << 24);
    }
}
