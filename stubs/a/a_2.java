// Stand-in for EmojiCompat's init callback (R8 name a.a_2): W reports a failure; members only.
package a;

public class a_2 {
    public void W(Throwable error) {
    }
}
