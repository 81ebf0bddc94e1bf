/*
 * Shows a user's QQ, email and phone exactly as given in the launching intent's string extras; no
 * request is made. A missing extra makes getStringExtra return null, and the TextView then shows
 * empty text.
 */
package cn.talbero.client;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import app.compat2.BaseActivity;

public class UcaUserContactActivity extends BaseActivity {

    public TextView qqText;
    public TextView emailText;
    public TextView phoneText;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_contact);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        // Customized ActionBar
        getToolbarController().reset();
        getToolbarController().setEnabled(true);

        qqText = (TextView) findViewById(R.id.contact_qq_text);
        emailText = (TextView) findViewById(R.id.email_text);
        phoneText = (TextView) findViewById(R.id.phone_text);

        // 显示用户信息
        qqText.setText(getIntent().getStringExtra("qq"));
        emailText.setText(getIntent().getStringExtra("email"));
        phoneText.setText(getIntent().getStringExtra("phone"));

    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        // After finish, the base class result is returned instead of a fixed true.
        return super.onSupportNavigateUp();
    }
}
