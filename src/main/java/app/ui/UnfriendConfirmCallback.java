/*
 * When the confirm dialog's positive button is pressed, shows progress on the activity's unfriend
 * button and calls a on a new b4_2 built from the activity. The call passes the profile id, false,
 * null and a MultiCallback(5, this); other buttons are not handled here.
 */
package app.ui;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaUserProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class UnfriendConfirmCallback extends MaterialDialog.ButtonCallback {

    public final UnfriendClickListener listener;

    public UnfriendConfirmCallback(UnfriendClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        listener.activity.unfriendButton.showProgress();

        b4_2 scheduler = new b4_2(listener.activity);
        UcaUserProfileActivity activity = listener.activity;

        scheduler.a(activity.profile.id, false, null, new MultiCallback(5, this));
    }
}
