package app.ui;

import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Opens the change-password dialog on the profile screen: the old password, the new one and the
 * new one again. ChangePasswordCallback checks them and sends the change; the dialog stays open
 * until it does.
 */
public final class PasswordDialogClickListener implements View.OnClickListener {
    public final UcaMyProfileActivity activity;
    public EditText oldPasswordInput;
    public EditText newPasswordInput;
    public EditText confirmPasswordInput;

    public PasswordDialogClickListener(UcaMyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        oldPasswordInput = passwordInput(content, "旧密码");
        newPasswordInput = passwordInput(content, "新密码");
        confirmPasswordInput = passwordInput(content, "再次输入新密码");
        new MaterialDialog.Builder(activity)
                .title("修改密码")
                .customView(content, false)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .autoDismiss(false)
                .callback(new ChangePasswordCallback(this))
                .show();
    }

    EditText passwordInput(LinearLayout content, String hint) {
        EditText input = new EditText(activity);
        input.setHint(hint);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        content.addView(input);
        return input;
    }
}
