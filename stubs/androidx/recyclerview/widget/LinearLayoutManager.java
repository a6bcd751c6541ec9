// Stand-in for AndroidX LinearLayoutManager: every caller asks for a vertical list, which the RecyclerView stand-in always is.
package androidx.recyclerview.widget;

public class LinearLayoutManager {
    /**
     * The orientation is ignored; the library lays out horizontally when asked.
     */
    public LinearLayoutManager(int orientation) {
    }
}
