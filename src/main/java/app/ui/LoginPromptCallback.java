package app.ui;

import android.content.Intent;

import cn.talbero.client.UcaLoginActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Callback for login prompt.
 */
public final class LoginPromptCallback extends MaterialDialog.ButtonCallback {
    public final CommentVoteListener owner;

    public LoginPromptCallback(CommentVoteListener commentSheet) {
            owner = commentSheet;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // The host is cast to AppTrendFragment. Any other host type throws ClassCastException
        // here.
        Intent intent = new Intent(((AppTrendFragment) owner.owner.host).getActivity(), UcaLoginActivity.class);
        ((AppTrendFragment) owner.owner.host).startActivity(intent);
    }
}
