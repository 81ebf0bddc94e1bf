/*
 * Reacts to the email dialog's buttons. Cancel only closes the dialog; confirm checks the text,
 * then saves a profile whose email is replaced, through UcaMyProfileActivity.saveProfile.
 */
package app.ui;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import app.model.ProfileUpdate;

/**
 * 邮箱输入对话框的按钮回调：校验格式后保存邮箱地址。
 */
public final class EmailChangeDialogCallback extends MaterialDialog.ButtonCallback {

    /** 邮箱输入框 */
    public final EditText emailInput;

    public final EmailChangeClickListener owner;

    public EmailChangeDialogCallback(final EmailChangeClickListener owner, final EditText emailInput) {
        this.owner = owner;
        this.emailInput = emailInput;
    }

    @Override
    public void onNegative(final MaterialDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositive(final MaterialDialog dialog) {
        final String emailAddress = emailInput.getText().toString();
        if (emailAddress.length() > 0 &&
                (emailAddress.length() < 6 || !emailAddress.contains("@"))) {
            Toast.makeText(owner.activity, "邮箱格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        final ProfileUpdate profile = b4_2.f(owner.activity.getBaseContext());
        // Round-trips the current profile through serialize and parse, then sets only email on the
        // result before it is saved.
        final ProfileUpdate userInfo = ProfileUpdate.parse(profile.serialize());
        userInfo.email = emailAddress;
        UcaMyProfileActivity.saveProfile(owner.activity, userInfo);
    }
}
