// Stand-in for EmojiCompat's FontRequestMetadataLoader (R8 name q_2): d lock, f executor; members only.
package androidx.emoji2.text;

import java.util.concurrent.Executor;

public class q_2 implements i {
    public final Object d = new Object();
    public Executor f;

    public void a(k_2 callback) {
    }
}
