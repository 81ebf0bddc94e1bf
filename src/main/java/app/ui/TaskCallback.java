package app.ui;

import android.view.View;

import androidx.lifecycle.k_2;

import com.afollestad.materialdialogs.MaterialDialog;

import api.ResultCallback;
import cn.talbero.client.R;

/**
 * One callback for several async paths. The constructor used decides what target and list hold, so
 * each method expects the matching constructor.
 */
public final class TaskCallback implements ResultCallback {
    public final Object target;
    public final boolean flag;
    public final Object list;

    /**
     * Vote path: target is the CommentSheet, list is the progress dialog, and flag is the vote
     * direction.
     */
    public TaskCallback(CommentVoteListener sheet, MaterialDialog dialog, boolean flag) {
        target = sheet;
        this.flag = flag;
       list = dialog;
    }

    @Override
    public void onFailure(String result) {
        ((MaterialDialog) list).dismiss();
    }

    @Override
    public void onSuccess(Object result) {
        View progressView = ((AppTrendFragment) ((CommentVoteListener) target).owner.host).progressView;
        int stringId = flag ? R.string.text_vote_success : R.string.text_vote_fail;

        k_2.w(progressView, progressView.getResources().getString(stringId));
        ((MaterialDialog) list).dismiss();
        // Counts are bumped locally and the adapter is notified. Nothing is fetched again here.
        if (flag) {
            ((CommentVoteListener) target).comment.upVotes = ((CommentVoteListener) target).comment.upVotes + 1;
        } else {
            ((CommentVoteListener) target).comment.downVotes = ((CommentVoteListener) target).comment.downVotes + 1;
        }
        ((CommentVoteListener) target).comment.voted = true;
        ((CommentVoteListener) target).comment.votedUp = flag;
        ((AppTrendFragment) ((CommentVoteListener) target).owner.host).commentAdapter.notifyDataSetChanged();
    }
}
