/*
 * Dialog callback that finishes the comment activity when the positive button is pressed; the
 * other buttons leave it open.
 */
package app.ui;

import cn.talbero.client.UcaCommentActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class CommentExitCallback extends MaterialDialog.ButtonCallback {

    public final UcaCommentActivity activity;

    public CommentExitCallback(UcaCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        activity.finish();
    }
}
