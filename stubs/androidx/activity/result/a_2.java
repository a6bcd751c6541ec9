// Stand-in for AndroidX's ActivityResult (R8 name a_2): result code and data.
package androidx.activity.result;

import android.content.Intent;

public final class a_2 {
    public final int d;
    public final Intent e;

    public a_2(int resultCode, Intent data) {
        this.d = resultCode;
        this.e = data;
    }
}
