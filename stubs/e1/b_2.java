// Stand-in for Material's MaterialAlertDialogBuilder (R8 name e1.b_2).
package e1;

import android.content.Context;

public final class b_2 extends L.h {
    public b_2(Context context) {
        super(context);
    }
}
