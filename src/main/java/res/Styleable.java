package res;

import java.util.Arrays;

import cn.talbero.client.R;

/** The attributes an emoji-aware EditText reads: the text view's own ones, then emojiCompatEnabled at index 14. */
public final class Styleable {
    public static final int[] editTextAttrs;

    static {
        int[] attrs = {
                android.R.attr.textAppearance, android.R.attr.drawableLeft, android.R.attr.drawableTop,
                android.R.attr.drawableRight, android.R.attr.drawableBottom, android.R.attr.drawableStart,
                android.R.attr.drawableEnd, android.R.attr.inputType, android.R.attr.imeOptions,
                android.R.attr.hint, android.R.attr.text, android.R.attr.maxLines, android.R.attr.singleLine,
                android.R.attr.textColor, R.attr.emojiCompatEnabled};
        // obtainStyledAttributes needs them in ascending order; the app's attribute sorts last.
        Arrays.sort(attrs);
        editTextAttrs = attrs;
    }
}
