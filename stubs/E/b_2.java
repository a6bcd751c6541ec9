// Stand-in for a font-request callback (R8 name E.b_2): h receives the loaded typeface; members only.
package E;

import android.graphics.Typeface;

public class b_2 {
    public void h(Typeface typeface) {
    }
}
