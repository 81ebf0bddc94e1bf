/*
 * Reads a CharSequence backward one code point at a time and reports each code point's bidi
 * directionality. BidiFormatter sets index directly and moves it forward with its own loop, so the
 * cursor is state shared with the caller.
 */
package app.compat;

public final class BidiCharIterator {
    public char current;
    public final int length;
    public final CharSequence text;
    public int index;
    /**
     * Caches Character.getDirectionality for code units 0 to 1791 and is filled once when the
     * class loads. Larger values are computed on each call.
     */
    public static final byte[] DIRECTIONALITY_TABLE = new byte[1792];

    static {
        // Initialize directionality table
        for (int i = 0; i < 1792; ++i) {
            DIRECTIONALITY_TABLE[i] = Character.getDirectionality(i);
        }
    }

    public BidiCharIterator(CharSequence sequence) {
        this.text = sequence;
        this.length = this.text.length();
    }

    /**
     * Precondition: index > 0, or charAt fails. A low surrogate makes the method step back over
     * the whole pair as one code point, two chars when the pair is valid. Any other char moves
     * index back by one.
     */
    public final byte previousDirectionality() {
        CharSequence text = this.text;
        this.current = text.charAt(index - 1);
        if (Character.isLowSurrogate(this.current)) {
            int codePoint = Character.codePointBefore(this.text, index);
            index -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        } else {
            --index;
            return this.current < 1792 ? DIRECTIONALITY_TABLE[this.current] : Character.getDirectionality(this.current);
        }
    }
}
