package app.ui;

import android.content.Intent;
import android.view.View;

import cn.talbero.client.UcaCommentActivity;

import app.apptimer.AppUtils;
import app.security.PasswordHasher;
import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Buttons of a comment's action dialog: type 0 votes up, 1 votes down, and any other value opens a
 * reply.
 */
public final class CommentDialogClickListener implements View.OnClickListener {
    public final int type;
    public final CommentSheet owner;
    public final MaterialDialog dialog;

    public CommentDialogClickListener(CommentSheet commentSheet, MaterialDialog materialDialog, int i) {
        this.type = i;
        this.owner = commentSheet;
        this.dialog = materialDialog;
    }

    @Override
    public void onClick(View view) {
        switch (this.type) {
            case 0:
                CommentSheet.submitVote(owner, dialog, true);
                break;
            case 1:
                CommentSheet.submitVote(owner, dialog, false);
                break;
            default:
                dialog.dismiss();
                // Same extras and request code 1005 as CommentClickListener, plus "reply_comment".
                // Unlike that path, no login or ten-minute usage check runs here.
                Intent replyIntent = new Intent(((AppDetailFragment) owner.owner.host).getActivity(), UcaCommentActivity.class);
                replyIntent.putExtra("data_int_1", ((AppDetailFragment) owner.owner.host).appInfoHolder.count);
                replyIntent.putExtra("data_long_1", ((AppDetailFragment) owner.owner.host).appInfoHolder.duration);
                replyIntent.putExtra("data_str_1", PasswordHasher.hashFor(((AppDetailFragment) owner.owner.host).getActivity(), ((AppDetailFragment) owner.owner.host).appPackage));
                replyIntent.putExtra("target_id", ((AppDetailFragment) owner.owner.host).appPackage);
                replyIntent.putExtra("target_name", AppUtils.getAppLabel(((AppDetailFragment) owner.owner.host).getActivity(), ((AppDetailFragment) owner.owner.host).appPackage));
                replyIntent.putExtra("reply_comment", owner.comment);
                ((AppDetailFragment) owner.owner.host).startActivityForResult(replyIntent, 1005);
                break;
        }
    }
}
