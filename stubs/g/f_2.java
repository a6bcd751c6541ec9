// Stand-in for AppCompat's AlertDialog (R8 name g.f_2): a framework AlertDialog built from g.b_2.
package g;

import android.app.AlertDialog;

public final class f_2 extends AlertDialog {
    public f_2(b_2 p) {
        super(p.a);
        setTitle(p.d);
        setMessage(p.f);
        if (p.g != null) setButton(BUTTON_POSITIVE, p.g, p.h);
        if (p.i != null) setButton(BUTTON_NEGATIVE, p.i, p.j);
        if (p.k != null) setButton(BUTTON_NEUTRAL, p.k, p.l);
        setCancelable(p.m);
        if (p.q != null) setView(p.q);
    }
}
