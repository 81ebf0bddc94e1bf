/*
 * Handles a tap on a comment. When the b4_2.h check on the host activity fails, it offers a login
 * dialog. Otherwise it opens a dialog with like, dislike and reply buttons, and the selected
 * button shows the comment's existing vote. submitVote posts the vote as JSON through
 * ApiRequestTask, unless the comment's userId matches the id from b4_2.f. The owner adapter's host
 * is cast to AppTrendFragment everywhere, so any other host type throws ClassCastException.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;

import app.comment.Comment;
import api.ApiRequestTask;

import cn.talbero.client.R;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class CommentVoteListener implements View.OnClickListener {
    public final MultiTypeAdapter owner;
    public final Comment comment;

    public CommentVoteListener(MultiTypeAdapter owner, Comment comment) {
        this.owner = owner;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        MultiTypeAdapter _owner = owner;
        // When this check fails, only the login prompt is shown and no operation dialog is built;
        // LoginPromptCallback receives this listener.
        if (!b4_2.h(((AppTrendFragment) _owner.host).getActivity())) {
            new MaterialDialog.Builder(((AppTrendFragment) _owner.host).getActivity()).content("登录以后就可以点赞和回复了，现在登录吗？").callback(new LoginPromptCallback(this)).positiveText(R.string.accept).negativeText(R.string.cancel).show();
            return;
        }
        View contentView = ((AppTrendFragment) _owner.host).getActivity().getLayoutInflater().inflate(R.layout.comment_operation, null);
        ImageButton likeBtn = (ImageButton) contentView.findViewById(R.id.like);
        ImageButton dislikeBtn = (ImageButton) contentView.findViewById(R.id.dislike);
        TextView replyBtn = (TextView) contentView.findViewById(R.id.reply);
        Comment commentItem = comment;
        // An existing vote preselects one button: votedUp selects like, otherwise dislike. A
        // comment with no vote leaves both buttons unselected.
        if (commentItem.voted) {
            if (commentItem.votedUp) {
                likeBtn.setSelected(true);
            } else {
                dislikeBtn.setSelected(true);
            }
        }
        // autoDismiss(false) stops button presses from closing the dialog by themselves, which is
        // why every button listener is handed the dialog.
        MaterialDialog dialog = new MaterialDialog.Builder(((AppTrendFragment) _owner.host).getActivity()).customView(contentView, false).autoDismiss(false).show();

        // The third argument tells the three listeners apart: 0 for like, 1 for dislike, 2 for
        // reply.
        likeBtn.setOnClickListener(new CommentDialogClickListener(this, dialog, 0));
        dislikeBtn.setOnClickListener(new CommentDialogClickListener(this, dialog, 1));
        replyBtn.setOnClickListener(new CommentDialogClickListener(this, dialog, 2));
    }

    /**
     * Static and given the listener explicitly; up is sent as the "positive" field of the request.
     */
    public static void submitVote(CommentVoteListener listener, MaterialDialog dialog, boolean up) {
        CommentVoteListener _listener = listener;
        // A vote is refused when the comment's userId equals the id from b4_2.f for the host
        // activity. In that case the message goes to k_2.w with the fragment's progressView, and
        // no request is made.
        if (_listener.comment.userId == b4_2.f(((AppTrendFragment) _listener.owner.host).getActivity()).id) {
            androidx.lifecycle.k_2.w(((AppTrendFragment) _listener.owner.host).progressView, "不能对自己的评论投票");
        } else {
            b4_2 client = new b4_2(((AppTrendFragment) _listener.owner.host).getActivity());
            int commentId = _listener.comment.id;
            // TaskCallback gets the listener, the dialog and the vote direction, so the response
            // can be tied back to this comment.
            TaskCallback callback = new TaskCallback(_listener, dialog, up);
            try {
                ApiRequestTask task = new ApiRequestTask(client, (Context) client.c, (String) client.d, callback, 0);
                JSONObject object = new JSONObject();
                object.put("comment_id", commentId);
                object.put("positive", up);
                object.put("token", b4_2.f((Context) client.c) == null ? null : b4_2.f((Context) client.c).token);
                object.put("app", ((Context) client.c).getPackageName());
                task.setParams(object);
                task.setShowToast(client.a);
                task.setShowErrorToast(client.b);
                task.execute(new String[]{"https://comments.service.example/api/comments/vote"});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
