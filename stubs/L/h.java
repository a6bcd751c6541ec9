// Stand-in for AppCompat's AlertDialog.Builder (R8 name L.h).
package L;

import android.content.Context;

import g.b_2;
import g.f_2;

public class h {
    public final b_2 e;

    public h(Context context) {
        this.e = new b_2(context);
    }

    // create()
    public f_2 a() {
        return new f_2(e);
    }

    // show()
    public f_2 c() {
        f_2 dialog = a();
        dialog.show();
        return dialog;
    }
}
