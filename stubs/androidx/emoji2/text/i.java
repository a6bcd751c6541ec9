// Stand-in for EmojiCompat's MetadataRepoLoader (R8 name i).
package androidx.emoji2.text;

public interface i {
    void a(k_2 callback);
}
