package androidx.emoji2.text;

/** Stands for emoji2's EmojiCompat (emoji2 is not in the build); e() is its load(). */
public class l_2 {
    /** No emoji font is configured, so there is nothing to load. */
    public void e() {
    }
}
