/*
 * When the login prompt's positive button is pressed, opens UcaLoginActivity from the fragment
 * held by the given CommentClickListener. The other buttons keep ButtonCallback's default
 * behaviour.
 */
package app.ui;

import android.content.Intent;

import cn.talbero.client.UcaLoginActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 登录提示对话框的回调：确认后打开 UcaLoginActivity。
 */
public final class LoginDialogCallback extends MaterialDialog.ButtonCallback {

    public final CommentClickListener listener;

    public LoginDialogCallback(final CommentClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPositive(final MaterialDialog dialog) {
        final Intent intent = new Intent(listener.fragment.getActivity(), UcaLoginActivity.class);
        listener.fragment.startActivity(intent);
    }
}
