/*
 * Finds the bidi direction at the start and end of a text and wraps the text in Unicode direction
 * marks and embeddings so it displays correctly inside a left-to-right or right-to-left context.
 * getEntryDirectionality scans forward and getExitDirectionality scans backward, both through a
 * BidiCharIterator. Each tracks embedding depth and returns -1 for left-to-right, 1 for
 * right-to-left and 0 when no direction is found. wrapText combines a caller-supplied heuristic
 * with those two scans to decide which marks go before and after the text.
 */
package app.compat;

import android.text.SpannableStringBuilder;

import androidx.core.text.TextDirectionHeuristicCompat;
import androidx.core.text.TextDirectionHeuristicsCompat;

public final class BidiFormatter {
    /**
     * Direction of the surrounding context. wrapText compares the text's own direction against it.
     */
    public final boolean isRtl;
    public final TextDirectionHeuristicCompat textDirectionHeuristic;
    /**
     * wrapText reads only bit 2, which turns on the mark placed before the text. Both presets set
     * it.
     */
    public final int flags;
    public static final String LRM_STRING = Character.toString('\u200e');  // Left-to-Right Mark
    public static final String RLM_STRING = Character.toString('\u200f');  // Right-to-Left Mark

    /**
     * The two presets differ only in context direction.
     */
    public static final BidiFormatter LTR = new BidiFormatter(false, 2, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR);
    public static final BidiFormatter RTL = new BidiFormatter(true, 2, TextDirectionHeuristicsCompat.FIRSTSTRONG_LTR);

    public BidiFormatter(boolean isRtlContext, int flags, TextDirectionHeuristicCompat heuristic) {
        isRtl = isRtlContext;
        this.flags = flags;
        textDirectionHeuristic = heuristic;
    }

    public static int getEntryDirectionality(CharSequence str) {
        BidiCharIterator iterator = new BidiCharIterator(str);
        // The forward scan advances the iterator inline. A high surrogate consumes its whole pair
        // as one code point.
        iterator.index = 0;
        int nesting = 0;
        int embeddingDir = 0;
        int firstStrong = 0;

        // A strong char at depth 0 returns at once. Inside an embedding, the first non-neutral
        // char records its depth in firstStrong and ends the loop.
        while (iterator.index < iterator.length && firstStrong == 0) {
            CharSequence text = iterator.text;
            iterator.current = text.charAt(iterator.index);
            byte dir;
            if (Character.isHighSurrogate(iterator.current)) {
                int codePoint = Character.codePointAt(iterator.text, iterator.index);
                iterator.index += Character.charCount(codePoint);
                dir = Character.getDirectionality(codePoint);
            } else {
                ++iterator.index;
                dir = iterator.current < 1792 ? BidiCharIterator.DIRECTIONALITY_TABLE[iterator.current] : Character.getDirectionality(iterator.current);
            }

            // The values are Character directionality constants. 14 and 15 open left-to-right
            // embeddings or overrides, 16 and 17 open right-to-left ones, and 18 pops one level.
            switch (dir) {
                case 0:
                    if (nesting == 0) {
                        return -1; // L not inside embedded text
                    }
                    firstStrong = nesting;
                    break;
                case 1:
                case 2:
                    if (nesting == 0) {
                        return 1; // R/AL not inside embedded text
                    }
                    firstStrong = nesting;
                    break;
                case 9:
                    // boundary neutral: skipped
                    break;
                case 14:
                case 15:
                    ++nesting;
                    embeddingDir = -1;
                    break;
                case 16:
                case 17:
                    ++nesting;
                    embeddingDir = 1;
                    break;
                case 18:
                    --nesting;
                    embeddingDir = 0;
                    break;
                // At depth 0 this leaves firstStrong at 0, so the scan goes on. A whitespace-only
                // or empty string therefore ends with 0. Inside an embedding, any such char stops
                // the scan.
                default:
                    firstStrong = nesting;
                    break;
            }
        }
        if (firstStrong == 0) {
            return 0; // did not find text
        }
        // If the latest embedding opened before that char is still open, it decides the result.
        // For example, RLE then "a" gives nesting 1, embeddingDir 1, and the method returns 1.
        if (embeddingDir != 0) {
            return embeddingDir;
        }

        // Scan back for the embedding that holds the first non-neutral text
        while (iterator.index > 0) {
            switch (iterator.previousDirectionality()) {
                case 14:
                case 15:
                    if (nesting == firstStrong) {
                        return -1;
                    }
                    --nesting;
                    break;
                case 16:
                case 17:
                    if (nesting == firstStrong) {
                        return 1;
                    }
                    --nesting;
                    break;
                case 18:
                    ++nesting;
                    break;
            }
        }
        return 0;
    }

    /**
     * A strong char found at depth 0 while scanning back from the end decides the result.
     * Otherwise lastStrong keeps the depth of the last non-neutral char, and the opener at that
     * depth decides. For example, "a" RLE "b" PDF reads PDF (nesting 1), then "b" (lastStrong 1),
     * then RLE with lastStrong == nesting, and returns 1.
     */
    public static int getExitDirectionality(CharSequence str) {
        BidiCharIterator iterator = new BidiCharIterator(str);
        iterator.index = iterator.length;
        int nesting = 0;
        int lastStrong = 0;

        while (iterator.index > 0) {
            byte dir = iterator.previousDirectionality();
            switch (dir) {
                case 0:
                    if (nesting == 0) {
                        return -1; // L not inside embedded text
                    }
                    if (lastStrong == 0) {
                        lastStrong = nesting;
                    }
                    break;
                case 1:
                case 2:
                    if (nesting == 0) {
                        return 1; // R/AL not inside embedded text
                    }
                    if (lastStrong == 0) {
                        lastStrong = nesting;
                    }
                    break;
                case 9:
                    // boundary neutral: skipped
                    break;
                case 14:
                case 15:
                    if (lastStrong == nesting) {
                        return -1; // L at this embedding level
                    }
                    --nesting;
                    break;
                case 16:
                case 17:
                    if (lastStrong == nesting) {
                        return 1; // R/AL at this embedding level
                    }
                    --nesting;
                    break;
                case 18:
                    ++nesting;
                    break;
                default:
                    if (lastStrong == 0) {
                        lastStrong = nesting;
                    }
                    break;
            }
        }
        return 0;
    }

    /**
     * A null text returns null. Example: in a left-to-right context, an all-Hebrew text that the
     * heuristic calls right-to-left comes back as LRM, RLE, text, PDF, LRM.
     */
    public final SpannableStringBuilder wrapText(CharSequence text, TextDirectionHeuristicCompat heuristic) {
        if (text == null) {
            return null;
        }
        // The caller's heuristic judges the whole text once. All later choices depend on this
        // result.
        boolean isRtlText = heuristic.isRtl(text, 0, text.length());
        SpannableStringBuilder wrapped = new SpannableStringBuilder();
        boolean needsMark = (flags & 2) != 0;

        final String ltrMark = LRM_STRING;
        final String rtlMark = RLM_STRING;

        if (needsMark) {
            // The fixed RTL and LTR heuristics always answer true and false respectively, so
            // textIsRtl equals isRtlText. Here only the entry scan can change the outcome.
            boolean textIsRtl = (isRtlText ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR)
                    .isRtl(text, 0, text.length());
            boolean needLeadingMark = !isRtl && (textIsRtl || BidiFormatter.getEntryDirectionality(text) == 1);
            boolean needTrailingRlm = isRtl && (!textIsRtl || BidiFormatter.getEntryDirectionality(text) == -1);

            if (needLeadingMark) {
                wrapped.append(ltrMark);
            } else if (needTrailingRlm) {
                wrapped.append(rtlMark);
            }
        }

        // When the text's direction differs from the context, it is embedded between RLE or LRE
        // and PDF so it does not reorder its surroundings.
        if (isRtlText != isRtl) {
            wrapped.append(isRtlText ? '\u202b' : '\u202a');
            wrapped.append(text);
            wrapped.append('\u202c');
        } else {
            wrapped.append(text);
        }

        // The closing mark follows the same rule as the leading one but uses the exit direction.
        // It is added regardless of the flag bit.
        boolean textIsRtl = (isRtlText ? TextDirectionHeuristicsCompat.RTL : TextDirectionHeuristicsCompat.LTR)
                .isRtl(text, 0, text.length());
        boolean needTrailingLrm = !isRtl && (textIsRtl || getExitDirectionality(text) == 1);
        boolean needTrailingRlm = isRtl && (!textIsRtl || getExitDirectionality(text) == -1);

        if (needTrailingLrm) {
            wrapped.append(ltrMark);
        } else if (needTrailingRlm) {
            wrapped.append(rtlMark);
        }

        return wrapped;
    }
}
