package app.ui;

import android.content.Intent;

import cn.talbero.client.UcaLoginActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 登录提示对话框的回调：确认后打开 UcaLoginActivity。
 */
public final class LoginDialogCallback extends MaterialDialog.ButtonCallback {

    public final CommentClickListener fragment;

    public LoginDialogCallback(final CommentClickListener fragment) {
        this.fragment = fragment;
    }

    /**
     * Only the positive button is handled. The login screen is started from the fragment held by
     * the CommentClickListener.
     */
    @Override
    public void onPositive(final MaterialDialog dialog) {
        final Intent intent = new Intent(fragment.fragment.getActivity(), UcaLoginActivity.class);
        fragment.fragment.startActivity(intent);
    }
}
