// Stand-in for EmojiCompat's font loader task (R8 name H.d): a its context; members only.
package H;

import android.content.Context;

public class d {
    public Context a;
}
