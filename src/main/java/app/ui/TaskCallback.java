package app.ui;

import android.view.View;

import androidx.lifecycle.k_2;

import com.afollestad.materialdialogs.MaterialDialog;

import api.ResultCallback;
import app.data.ActionState;
import app.data.DataStore;
import app.data.ProgressListener;
import app.data.RateSuccessTask;
import app.data.RateTask;
import app.event.TaskListener;
import cn.talbero.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One callback for several async paths. The constructor used decides what target and list hold, so
 * each method expects the matching constructor.
 */
public final class TaskCallback implements ResultCallback, TaskListener, ProgressListener {
    public final Object target;
    public final boolean flag;
    public final Object list;

    /**
     * Vote path: target is the CommentSheet, list is the progress dialog, and flag is the vote
     * direction.
     */
    public TaskCallback(CommentSheet sheet, MaterialDialog dialog, boolean flag) {
        target = sheet;
        this.flag = flag;
       list = dialog;
    }

    @Override
    public void onResult(String result) {
        ((MaterialDialog) list).dismiss();
    }

    @Override
    public void onConfirm() {
        DataStore.refresh();
        ActionState state = (ActionState) target;
        final List finalRecords = (List) list;
        // The follow-up task is queued only when an executor is set.
        if (state.executor != null) state.executor.execute(new RateTask(state, finalRecords, flag));
    }

    @Override
    public boolean onLongClick(View v) {
        NullCheckUtils.assertNullObject(list);
        throw null;
    }

    @Override
    public void onSuccess() {
        // Resets the DataStore counters before queuing the success task.
        DataStore.count = 0;
        DataStore.lastTime = 0L;
        ActionState state = (ActionState) target;
        final List finalRecords = (List) list;
        if (state.executor != null)
            state.executor.execute(new RateSuccessTask(state, finalRecords, flag));
    }

    @Override
    public void onComplete(Object result) {
        View progressView = ((AppDetailFragment) ((CommentSheet) target).owner.host).progressView;
        int stringId = flag ? R.string.text_vote_success : R.string.text_vote_fail;

        k_2.w(progressView, progressView.getResources().getString(stringId));
        ((MaterialDialog) list).dismiss();
        // Counts are bumped locally and the adapter is notified. Nothing is fetched again here.
        if (flag) {
            ((CommentSheet) target).comment.likeCount = ((CommentSheet) target).comment.likeCount + 1;
        } else {
            ((CommentSheet) target).comment.dislikeCount = ((CommentSheet) target).comment.dislikeCount + 1;
        }
        ((CommentSheet) target).comment.voted = true;
        ((CommentSheet) target).comment.voteUp = flag;
        ((AppDetailFragment) ((CommentSheet) target).owner.host).commentAdapter.notifyDataSetChanged();
    }

    /**
     * Rating path: target is the ActionState, and list holds the records handed to the next task.
     */
    public TaskCallback(ActionState state, ArrayList records, boolean flag) {
        target = state;
        list = records;
        this.flag = flag;
    }
}
