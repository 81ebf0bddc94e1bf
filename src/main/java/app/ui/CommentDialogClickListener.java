/*
 * Handles a tap in a comment's action dialog, choosing the action by the type index fixed at
 * construction. Types 0 and 1 pass the dialog to CommentVoteListener.submitVote as an up or down
 * vote. Any other value closes the dialog and opens UcaCommentActivity as a reply, sending the
 * same extras as CommentClickListener plus reply_comment. The host reached through
 * owner.owner.host must be an AppTrendFragment or the cast fails.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import cn.talbero.client.UcaCommentActivity;

import app.apptimer.AppUtils;
import app.crypto.PasswordHasher;
import com.afollestad.materialdialogs.MaterialDialog;

public final class CommentDialogClickListener implements View.OnClickListener {
    /**
     * 0 means up vote, 1 down vote, and anything else reply.
     */
    public final int type;
    public final CommentVoteListener owner;
    public final MaterialDialog dialog;

    public CommentDialogClickListener(CommentVoteListener commentSheet, MaterialDialog materialDialog, int i) {
        this.type = i;
        this.owner = commentSheet;
        this.dialog = materialDialog;
    }

    @Override
    public void onClick(View view) {
        switch (this.type) {
            case 0:
                CommentVoteListener.submitVote(owner, dialog, true);
                break;
            case 1:
                CommentVoteListener.submitVote(owner, dialog, false);
                break;
            default:
                // Only the reply branch closes the dialog here; the vote branches hand it to
                // submitVote still open.
                dialog.dismiss();
                Intent replyIntent = new Intent(((AppTrendFragment) owner.owner.host).getActivity(), UcaCommentActivity.class);
                replyIntent.putExtra("data_int_1", ((AppTrendFragment) owner.owner.host).trendStats.dayCount);
                replyIntent.putExtra("data_long_1", ((AppTrendFragment) owner.owner.host).trendStats.totalTime);
                replyIntent.putExtra("data_str_1", PasswordHasher.toHex(PasswordHasher.getSignature(((AppTrendFragment) owner.owner.host).getActivity(), ((AppTrendFragment) owner.owner.host).appPackage)));
                replyIntent.putExtra("target_id", ((AppTrendFragment) owner.owner.host).appPackage);
                replyIntent.putExtra("target_name", AppUtils.getAppLabel(((AppTrendFragment) owner.owner.host).getActivity(), ((AppTrendFragment) owner.owner.host).appPackage));
                // reply_comment is the one extra that sets a reply apart from a new comment;
                // request code 1005 is shared with the new-comment path, so the fragment gets the
                // same code for both.
                replyIntent.putExtra("reply_comment", owner.comment);
                ((AppTrendFragment) owner.owner.host).startActivityForResult(replyIntent, 1005);
                break;
        }
    }
}
