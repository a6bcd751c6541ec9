// Stand-in for EmojiCompat's loader callback (R8 name k_2); members only.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public class k_2 {
    public k_2(a.a_2 initCallback, ThreadPoolExecutor pool) {
    }
}
