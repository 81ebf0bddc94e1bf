/*
 * Answers the login prompt from CloudBackupChangeListener. The negative button sets the switch
 * unchecked, and the positive button starts UcaLoginActivity from the listener's context.
 */
package cn.talbero.client.pref;

import android.content.Intent;

import cn.talbero.client.UcaLoginActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class LoginPromptCallback extends MaterialDialog.ButtonCallback {
    @Override
    public final void onNegative(MaterialDialog dialog) {
        CloudBackupChangeListener cloudBackupChangeListener = this.parent;
        cloudBackupChangeListener.preference.setChecked(false);
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        CloudBackupChangeListener cloudBackupChangeListener = this.parent;
        // The positive button does not touch the switch, which stays as it was because the change
        // listener returned false.
        Intent intent = new Intent(cloudBackupChangeListener.context, UcaLoginActivity.class);
        cloudBackupChangeListener.context.startActivity(intent);
    }

    public LoginPromptCallback(CloudBackupChangeListener parent) {
        super();
        this.parent = parent;
    }

    public final CloudBackupChangeListener parent;
}
