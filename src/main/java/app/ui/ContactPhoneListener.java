/*
 * Opens a dialog for editing the contact phone. Its custom view has a text field prefilled from
 * the phone of b4_2.f's result for the base context, plus accept and cancel buttons that
 * PhoneInputCallback handles.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.R;
import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ContactPhoneListener implements View.OnClickListener {
    public final UcaMyProfileActivity activity;

    public ContactPhoneListener(UcaMyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        UcaMyProfileActivity _activity = activity;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(_activity).title("联系电话");
        View content = _activity.getLayoutInflater().inflate(R.layout.dialog_edit_phone, null);
        EditText text1 = (EditText) content.findViewById(android.R.id.text1);
        TextView text2 = (TextView) content.findViewById(android.R.id.message);
        // The layout's message view is hidden, so only the edit field shows.
        text2.setVisibility(View.GONE);
        text1.setText(b4_2.f(_activity.getBaseContext()).phone);
        // autoDismiss(false) leaves closing the dialog to PhoneInputCallback, which receives text1
        // so it can read the entered number.
        builder.customView(content, false).positiveText(R.string.accept).negativeText(R.string.cancel).autoDismiss(false).callback(new PhoneInputCallback(this, text1)).show();
    }
}
