// Stand-in for AndroidX's ActivityResultLauncher (R8 name c_2): kind 2 asks for a permission, kind 3 starts an activity for a result.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

public final class c_2 {
    final Activity activity;
    final int kind;
    final int requestCode;
    public final b_2 callback;

    public c_2(Activity activity, int kind, int requestCode, b_2 callback) {
        this.activity = activity;
        this.kind = kind;
        this.requestCode = requestCode;
        this.callback = callback;
    }

    // launch(input)
    public void Q0(Object input) {
        if (kind == 2) {
            activity.requestPermissions(new String[]{(String) input}, requestCode);
        } else {
            activity.startActivityForResult((Intent) input, requestCode);
        }
    }
}
