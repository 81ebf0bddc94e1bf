/*
 * Checks the QQ number typed into QqEditClickListener's dialog. When the number is acceptable it
 * closes the dialog and saves the current profile with only qq replaced, through
 * UcaMyProfileActivity.saveProfile.
 */
package app.ui;

import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import app.model.ProfileUpdate;
import cn.talbero.client.UcaMyProfileActivity;
import com.afollestad.materialdialogs.MaterialDialog;

public final class QqInputCallback extends MaterialDialog.ButtonCallback {
    public final QqEditClickListener owner;
    public final EditText input;

    public QqInputCallback(QqEditClickListener mQqEditClickListener, EditText editText) {
        owner = mQqEditClickListener;
        input = editText;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        String text = input.getText().toString();
        // Empty input is allowed and clears qq; otherwise 4 to 18 digits are required, so 12345
        // passes while 123 and 12a45 fail.
        if (text.length() > 0 && (text.length() < 4 || text.length() > 18 || !text.matches("\\d+"))) {
            Toast.makeText(owner.activity, "QQ号格式不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        dialog.dismiss();
        // Going through serialize and parse gives an update already holding the existing fields,
        // so only qq changes.
        ProfileUpdate update = ProfileUpdate.parse(b4_2.f(owner.activity.getBaseContext()).serialize());
        update.qq = text;
        UcaMyProfileActivity.saveProfile(owner.activity, update);
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        // Cancel has to dismiss explicitly because autoDismiss is off for this dialog.
        dialog.dismiss();
    }

}
