/*
 * Opens the QQ number editor on the profile screen. It reuses the md_stub_input layout, hides its
 * message view, fills the field with b4_2.f's qq value and hands the field to QqInputCallback,
 * which checks and saves it.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.R;
import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class QqEditClickListener implements View.OnClickListener {
    public final UcaMyProfileActivity activity;

    public QqEditClickListener(UcaMyProfileActivity mMyProfileActivity) {
        activity = mMyProfileActivity;
    }

    @Override
    public void onClick(View v) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("QQ号");
        View customView = activity.getLayoutInflater().inflate(R.layout.md_stub_input, null);
        EditText editText = (EditText) customView.findViewById(android.R.id.text1);
        ((TextView) customView.findViewById(android.R.id.message)).setVisibility(View.GONE);
        editText.setText(b4_2.f(activity.getBaseContext()).qq);
        // false adds the view without wrapping it in a scroll container.
        builder.customView(customView, false);
        builder.positiveText(R.string.action_ok);
        builder.negativeText(R.string.action_cancel);
        // The buttons do not close the dialog on their own, so QqInputCallback can keep it open on
        // bad input and must dismiss it itself on success or cancel.
        builder.autoDismiss(false);
        builder.callback(new QqInputCallback(QqEditClickListener.this, editText));
        builder.show();
    }

}
