/*
 * Handles the two buttons of a change-password dialog. The negative button just closes it. The
 * positive button reads the old, new and confirmation fields, checks them in a fixed order and
 * stops at the first failure with a short toast. Only when every check passes is the dialog
 * dismissed. It then sends both passwords, a token when one exists and the package name as JSON to
 * the password endpoint through a MultiResponseHandler, whose result goes to a MultiCallback bound
 * to this object.
 */
package app.ui;

import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import api.MultiResponseHandler;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangePasswordCallback extends MaterialDialog.ButtonCallback {

    /**
     * Source of the three password inputs and of the activity used as the toast context.
     */
    public final PasswordDialogClickListener views;

    public ChangePasswordCallback(PasswordDialogClickListener views) {
        this.views = views;
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        String oldPassword = views.oldPasswordInput.getText().toString();
        String newPassword = views.newPasswordInput.getText().toString();
        String password2 = views.confirmPasswordInput.getText()
                .toString();
        // Checks run in this order, so an empty old password is reported even when the new fields
        // are also wrong. Each failure returns before the dialog is dismissed or any request is
        // made. A duration of 0 is Toast.LENGTH_SHORT.
        if (oldPassword.length() == 0) {
            Toast.makeText(views.activity, "旧密码不能为空", 0).show();
            return;
        } else if (newPassword.length() == 0) {
            Toast.makeText(views.activity, "新密码不能为空", 0)
                    .show();
            return;
        } else if (!newPassword.equals(password2)) {
            Toast.makeText(views.activity, "新密码两次输入不一致", 0)
                    .show();
            return;
        } else if (newPassword.length() < 6) {
            Toast.makeText(views.activity, "密码长度不能少于6个字符", 0)
                    .show();
            return;
        }
        // The new password must contain at least one digit and one letter
        boolean hasNoDigit = true;
        boolean hasNoLetter = true;
        // Only ASCII digits and letters clear the flags; any other character clears neither.
        for (int i = 0; i < newPassword.length(); i++) {
            char c3 = newPassword.charAt(i);
            if (c3 >= '0' && c3 <= '9') {
                hasNoDigit = false;
            } else if ((c3 >= 'a' && c3 <= 'z')
                    || (c3 >= 'A' && c3 <= 'Z')) {
                hasNoLetter = false;
            }
        }
        // Missing digits is tested first, so "!!!!!!" (neither kind) and "abc!!!" both get the
        // all-letters message, while "123456" gets the all-digits one.
        if (hasNoDigit) {
            Toast.makeText(views.activity, "密码不能全部由字母组成", 0)
                    .show();
            return;
        } else if (hasNoLetter) {
            Toast.makeText(views.activity, "密码不能全部由数字组成", 0)
                    .show();
            return;
        }
        dialog.dismiss();
        b4_2 client = new b4_2(views.activity);
        MultiCallback finisher = new MultiCallback(4, this);
        try {
            MultiResponseHandler responseHandler = new MultiResponseHandler(client,
                    (Context) client.c, (String) client.d,
                    finisher, 12);
            JSONObject params = new JSONObject();
            params.put("oldPwd", oldPassword);
            params.put("newPwd", newPassword);
            // When f returns null the value is null, and org.json's put then leaves the token key
            // out of the request entirely.
            params.put("token",
                    b4_2.f((Context) client.c) == null ? null
                            : b4_2.f((Context) client.c).token);
            params.put("app", ((Context) client.c).getPackageName());
            responseHandler.setParams(params);
            responseHandler.setShowToast(client.a);
            responseHandler.setShowErrorToast(client.b);
            responseHandler
                    .execute(new String[]{"https://accounts.example/api/pwd"});
        } catch (JSONException e2) {
            e2.printStackTrace();
        }
    }

}
