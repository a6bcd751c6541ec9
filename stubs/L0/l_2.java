// Stand-in for the splash screen's view provider (R8 name L0.l_2): members only, this host shows no splash view.
package L0;

import android.view.View;

public class l_2 {
    public View e() {
        return null;
    }

    public void n() {
    }
}
