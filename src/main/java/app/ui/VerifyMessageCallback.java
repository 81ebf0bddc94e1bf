/*
 * Sends a friend request, with the verification message typed into the dialog, for the profile
 * shown by the owning activity.
 */
package app.ui;

import android.widget.EditText;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaUserProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class VerifyMessageCallback extends MaterialDialog.ButtonCallback {
    public final VerifyMessageClickListener owner;
    public final EditText input;

    public VerifyMessageCallback(VerifyMessageClickListener owner, EditText msg) {
        this.owner = owner;
        this.input = msg;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        VerifyMessageClickListener owner = this.owner;
        // The add-friend button shows loading before the request starts. The MultiCallback that
        // holds this callback receives the outcome.
        owner.activity.addFriendButton.showLoading();
        String message = this.input.getText().toString();
        UcaUserProfileActivity activity = owner.activity;
        new b4_2(activity).a(activity.profile.id, true, message, new MultiCallback(6, this));
    }
}
