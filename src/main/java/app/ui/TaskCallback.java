package app.ui;

import android.view.View;

import androidx.lifecycle.k_2;

import com.afollestad.materialdialogs.MaterialDialog;

import api.ResultCallback;
import cn.talbero.client.R;

/**
 * The vote's callback: listener is the CommentVoteListener, dialog the progress dialog, and up the
 * vote direction.
 */
public final class TaskCallback implements ResultCallback {
    /**
     * Its comment is updated and its owner's host refreshed when the vote succeeds.
     */
    public final CommentVoteListener listener;
    public final boolean up;
    public final MaterialDialog dialog;

    public TaskCallback(CommentVoteListener listener, MaterialDialog dialog, boolean up) {
        this.listener = listener;
        this.up = up;
        this.dialog = dialog;
    }

    @Override
    public void onFailure(String result) {
        // A failure only closes the progress dialog; the comment's counts and voted flag stay as
        // they were and no message is shown.
        dialog.dismiss();
    }

    @Override
    public void onSuccess(Object result) {
        View progressView = ((AppTrendFragment) listener.owner.host).progressView;
        // This runs only after success, so the string follows the direction alone: an up vote
        // shows text_vote_success and a down vote text_vote_fail.
        int stringId = up ? R.string.text_vote_success : R.string.text_vote_fail;

        k_2.w(progressView, progressView.getResources().getString(stringId));
        dialog.dismiss();
        if (up) {
            // The count is raised locally rather than reloaded, so a comment with 4 up votes shows
            // 5 once the adapter redraws.
            listener.comment.upVotes = listener.comment.upVotes + 1;
        } else {
            listener.comment.downVotes = listener.comment.downVotes + 1;
        }
        // Set before the adapter is notified, so the redraw sees the vote and its direction.
        listener.comment.voted = true;
        listener.comment.votedUp = up;
        ((AppTrendFragment) listener.owner.host).commentAdapter.notifyDataSetChanged();
    }
}
