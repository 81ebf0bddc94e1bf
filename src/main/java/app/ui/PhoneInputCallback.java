/*
 * Checks the contact phone typed into a dialog for ContactPhoneListener's activity and saves it.
 * Bad input shows a toast and leaves the dialog open. Valid input dismisses it, rebuilds the
 * current profile through b4_2.f serialize and ProfileUpdate.parse, replaces only the phone, and
 * passes the result to UcaMyProfileActivity.saveProfile.
 */
package app.ui;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaMyProfileActivity;

import app.model.ProfileUpdate;
import com.afollestad.materialdialogs.MaterialDialog;

public final class PhoneInputCallback extends MaterialDialog.ButtonCallback {
    public final ContactPhoneListener owner;
    public final EditText input;

    public PhoneInputCallback(ContactPhoneListener mContactPhoneListener, EditText editText) {
        owner = mContactPhoneListener;
        input = editText;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        String text = input.getText().toString();
        // An empty field is accepted and stored as an empty phone; otherwise 6 to 14 digits, plus
        // signs or parentheses are needed, so 138(0)12 passes and 12-345 fails.
        if (text.length() > 0 && (text.length() < 6 || text.length() > 14 || !text.matches("[\\d+()]+"))) {
            Toast.makeText(owner.activity, "联系电话格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        ProfileUpdate update = ProfileUpdate.parse(b4_2.f(owner.activity.getBaseContext()).serialize());
        update.phone = text;
        UcaMyProfileActivity.saveProfile(owner.activity, update);
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
    }
}
