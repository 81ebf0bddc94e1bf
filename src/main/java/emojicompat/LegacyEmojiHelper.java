package emojicompat;

/** The emoji helper for API levels below 19, where emoji processing is skipped: it only keeps its kind. */
public class LegacyEmojiHelper {
    public final int kind;

    public LegacyEmojiHelper(int kind) {
        this.kind = kind;
    }
}
