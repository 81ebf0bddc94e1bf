/*
 * Handles the two buttons of a nickname dialog: cancel only dismisses it, while confirm dismisses
 * it and saves a profile update carrying the text typed into the EditText as the nickname.
 */
package app.ui;

import android.widget.EditText;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import app.model.ProfileUpdate;

public final class NameInputCallback extends MaterialDialog.ButtonCallback {
    public final NicknameClickListener listener;
    public final EditText input;

    public NameInputCallback(NicknameClickListener listener, EditText input) {
        this.listener = listener;
        this.input = input;
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        dialog.dismiss();
        NicknameClickListener listener = this.listener;
        // The update starts as a parse of the serialized b4_2.f result for the activity's base
        // context, so the saved update begins from that state and only nickname is overwritten
        // here.
        ProfileUpdate update = ProfileUpdate.parse(b4_2.f(listener.activity.getBaseContext
                ()).serialize());
        update.nickname = this.input.getText().toString();
        UcaMyProfileActivity.saveProfile(listener.activity, update);
    }
}
