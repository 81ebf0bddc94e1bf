/*
 * Opens a dialog that asks for a friend-request verification message, prefilled with a fixed
 * prefix followed by the name from b4_2.f(activity). It reuses the same custom layout as the
 * device rename dialog. Confirming hands the text field to VerifyMessageCallback, which sends the
 * request.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;

import cn.talbero.client.UcaUserProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

public final class VerifyMessageClickListener implements View.OnClickListener {
    public final UcaUserProfileActivity activity;

    public VerifyMessageClickListener(UcaUserProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        UcaUserProfileActivity activity = this.activity;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(activity);
        View customView = activity.getLayoutInflater().inflate(2131493106, null);
        builder.customView(customView, false);
        EditText input = customView.findViewById(android.R.id.text1);
        TextView message = customView.findViewById(android.R.id.message);
        message.setText("请输入验证消息");
        StringBuilder sb = new StringBuilder();
        sb.append("我是").append(b4_2.f(activity).name);
        input.setText(sb.toString());
        // The cursor is placed after the prefilled text, so typing adds to it instead of replacing
        // it.
        input.setSelection(input.getText().length());
        builder.positiveText(2131755137);
        builder.negativeText(2131755043);
        builder.callback(new VerifyMessageCallback(this, input));
        builder.show();
    }
}
