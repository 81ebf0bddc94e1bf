/*
 * Handles a choice from the group list. It copies the number at the chosen index to the clipboard
 * as plain text, then asks whether to open the app. It passes itself to OpenQqCallback so that
 * callback can reach the preference context through owner.
 */
package cn.talbero.client.pref;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;

public final class QqGroupSelectionCallback implements MaterialDialog.ListCallback {
    public QqGroupSelectionCallback(FeedbackClickListener owner, String[] groupNumbers) {
        super();
        this.owner = owner;
        this.groupNumbers = groupNumbers;
    }

    @Override
    public final void onSelection(MaterialDialog dialog, View view, int pos, CharSequence text) {
        // pos comes from the shown titles, so groupNumbers must be at least as long as that list,
        // or this throws ArrayIndexOutOfBoundsException.
        String groupId = this.groupNumbers[pos];
        FeedbackClickListener feedbackClickListener = this.owner;
        ClipboardManager cm = (ClipboardManager) feedbackClickListener.preference.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip has a null label and holds only the group number.
        cm.setPrimaryClip(ClipData.newPlainText(null, groupId));

        new MaterialDialog.Builder(feedbackClickListener.preference.getContext())
                .content("群号" + groupId + "已复制到剪贴板，现在要打开QQ吗？")
                .positiveText(2131755137)
                .negativeText(2131755043)
                .callback(new OpenQqCallback(this)).show();
    }

    /**
     * Held in the same order as the titles shown in the list.
     */
    public final String[] groupNumbers;
    public final FeedbackClickListener owner;
}
