package emojiview;

import android.widget.TextView;

/** Emoji support of a TextView (emoji2's EmojiTextViewHelper is not in the build): the view it serves. */
public class EmojiViewHelper {
    public final TextView textView;

    public EmojiViewHelper(TextView textView) {
        this.textView = textView;
    }
}
