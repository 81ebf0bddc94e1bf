/*
 * Opens a MaterialDialog whose custom layout holds a text field pre-filled with the stored email,
 * with the layout's message view hidden. It hands that field to EmailChangeDialogCallback, which
 * validates and saves the address.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 编辑邮箱地址的点击监听器：弹出输入框，确认后由 EmailChangeDialogCallback 保存。
 */
public final class EmailChangeClickListener implements View.OnClickListener {

    public final UcaMyProfileActivity activity;

    public EmailChangeClickListener(final UcaMyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        builder.title("邮箱地址");

        final LayoutInflater inflater = activity.getLayoutInflater();
        final View contentView = inflater.inflate(2131493085, null);
        final EditText emailInput = (EditText) contentView.findViewById(android.R.id.text1);
        final TextView hintText = (TextView) contentView.findViewById(android.R.id.message);

        hintText.setVisibility(View.GONE);
        // The field shows the email property of the profile object that b4_2.f returns for the
        // base context.
        emailInput.setText(b4_2.f(activity.getBaseContext()).email);

        builder.customView(contentView, false);
        builder.positiveText(2131755137);
        builder.negativeText(2131755043);
        // With auto-dismiss off, the buttons do not close the dialog on their own. The callback
        // dismisses it, so a rejected address leaves the dialog open for correction.
        builder.autoDismiss(false);
        builder.callback(new EmailChangeDialogCallback(this, emailInput));
        builder.show();
    }
}
