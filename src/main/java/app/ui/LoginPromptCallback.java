package app.ui;

import android.content.Intent;

import cn.talbero.client.UcaLoginActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Callback for login prompt.
 */
public final class LoginPromptCallback extends MaterialDialog.ButtonCallback {
    public final CommentSheet owner;

    public LoginPromptCallback(CommentSheet commentSheet) {
            owner = commentSheet;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // The host is cast to AppDetailFragment. Any other host type throws ClassCastException
        // here.
        Intent intent = new Intent(((AppDetailFragment) owner.owner.host).getActivity(), UcaLoginActivity.class);
        ((AppDetailFragment) owner.owner.host).startActivity(intent);
    }
}
