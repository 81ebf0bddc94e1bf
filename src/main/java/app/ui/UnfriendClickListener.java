/*
 * Shows a confirm dialog asking whether to end the friendship when clicked, and sends the positive
 * button to UnfriendConfirmCallback, which gets this listener to reach the activity. The message
 * is fixed text, and the buttons use the positive_ok and negative_cancel strings.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import cn.talbero.client.R;
import cn.talbero.client.UcaUserProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class UnfriendClickListener implements View.OnClickListener {

    public final UcaUserProfileActivity activity;

    public UnfriendClickListener(UcaUserProfileActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        final Context ctx = activity;
        final String message = "确定要解除好友关系吗？";
        final int positiveResId = R.string.positive_ok;
        final int negativeResId = R.string.negative_cancel;
        new MaterialDialog.Builder(ctx)
                .content(message)
                .positiveText(positiveResId)
                .negativeText(negativeResId)
                .callback(new UnfriendConfirmCallback(this))
                .show();
    }
}
