/*
 * Handles the comment editor's controls and also receives the result of the post it starts. send
 * checks the text, disables the submit button, builds the request JSON from the editor's inputs
 * and the extras of the Intent that opened the editor, then runs an ApiRequestTask with this
 * object as its callback. onSuccess passes the reply on, while onFailure only re-enables submit so
 * the user can try again.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import api.ApiRequestTask;
import api.ResultCallback;
import app.compat2.TargetHandler;
import app.comment.Comment;

import cn.talbero.client.UcaCommentActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The comment editor's buttons: 0 closes the smiley panel, 1 (a tap on the text) closes it for
 * typing, 2 opens it in place of the keyboard, any other value sends the comment. A sent comment
 * goes back to the caller under "comment" with RESULT_OK.
 */
public final class CommentEditorClickListener implements View.OnClickListener, ResultCallback {
    public final UcaCommentActivity activity;
    public final int action;

    public CommentEditorClickListener(UcaCommentActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
            case 1:
                activity.contentContainer.setVisibility(View.GONE);
                break;
            case 2: {
                // The keyboard is hidden through the text field's window token before the panel is
                // shown.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.contentInput.getWindowToken(), 0);
                activity.contentContainer.setVisibility(View.VISIBLE);
                break;
            }
            default:
                send();
                break;
        }
    }

    void send() {
        String content = activity.contentInput.getText().toString();
        // The text is trimmed first, so a comment of only spaces, such as "   ", has length 0 and
        // is refused.
        if (content.trim().length() == 0) {
            Toast.makeText(activity, "评论内容不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disabled before the request so a second tap cannot post twice; only onFailure enables it
        // again.
        activity.submitButton.setEnabled(false);
        Intent extras = activity.getIntent();
        b4_2 client = new b4_2(activity);
        client.d = "正在发送...";
        try {
            ApiRequestTask task = new ApiRequestTask(client, (Context) client.c, (String) client.d, this, 0);
            JSONObject params = new JSONObject();
            params.put("target_id", activity.targetId);
            params.put("title", activity.titleInput.getText().toString());
            params.put("content", content);
            params.put("rating", activity.ratingBar.getRating());
            // reply_id is 0 when the comment replies to no one.
            params.put("reply_id", activity.replyComment == null ? 0 : activity.replyComment.id);
            params.put("data_int_1", extras.getIntExtra("data_int_1", 0));
            params.put("data_long_1", extras.getLongExtra("data_long_1", 0));
            // Absent extras give 0 or null. A null put drops the key, so a null data_str_1, like a
            // null token, is then not sent.
            params.put("data_str_1", extras.getStringExtra("data_str_1"));
            params.put("token", b4_2.f((Context) client.c) == null ? null : b4_2.f((Context) client.c).token);
            params.put("app", ((Context) client.c).getPackageName());
            task.setParams(params);
            task.setShowToast(client.a);
            task.setShowErrorToast(client.b);
            task.execute("https://comments.example/api/comments/create");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Object result) {
        // result is the server's JSON reply, which is parsed as the new comment.
        Toast.makeText(activity, "评论已发表", Toast.LENGTH_SHORT).show();
        // TargetHandler kind 8 hands the posted comment back to the caller and closes the editor.
        new TargetHandler(activity, Comment.fromJson((JSONObject) result), 8).onSuccess(result);
    }

    @Override
    public void onFailure(String message) {
        // The error text is not shown here; re-enabling lets the user edit the comment and send it
        // again.
        activity.submitButton.setEnabled(true);
    }
}
