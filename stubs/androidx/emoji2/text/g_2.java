// Stand-in for EmojiCompat's Config (R8 name g_2): b its metadata loader; members only.
package androidx.emoji2.text;

public class g_2 {
    public Object b;
}
