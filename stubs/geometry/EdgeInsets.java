// Stand-in for AndroidX's graphics Insets: the top and bottom the app reads.
package geometry;

public final class EdgeInsets {
    public final int top;
    public final int bottom;

    public EdgeInsets(int top, int bottom) {
        this.top = top;
        this.bottom = bottom;
    }
}
