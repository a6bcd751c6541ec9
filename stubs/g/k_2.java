// Stand-in for the profile installer's delayed task (R8 name g.k_2); members only.
package g;

import android.content.Context;

public class k_2 implements Runnable {
    public k_2(Context context, int kind) {
    }

    public void run() {
    }
}
