/*
 * Sets up the registration form: account, password and confirmation inputs, a captcha image and a
 * submit button that can show progress. Both clicks go to RegisterClickListener, told apart by 0
 * for the captcha image and 1 for the submit button. No request is built in this class;
 * isSubmitting and pendingTasks are public state with their initial values only.
 */
package cn.talbero.client;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.compat2.BaseActivity;

import de.halfreal.spezi.views.ProgressButton;

import app.ui.RegisterClickListener;

import java.util.ArrayList;

public class UcaRegisterActivity extends BaseActivity {

    public EditText accountInput;
    public EditText passwordInput;
    public EditText confirmInput;
    public ProgressButton submitButton;
    public ImageView captchaImage;

    public boolean isSubmitting = false;
    public final ArrayList pendingTasks = new ArrayList<>();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setToolbar(toolbar);

        // Customized ActionBar
        getToolbarController().reset();
        getToolbarController().setEnabled(true);

        submitButton = (ProgressButton) findViewById(R.id.btn_register);
        accountInput = (EditText) findViewById(R.id.username);
        passwordInput = (EditText) findViewById(R.id.password);
        confirmInput = (EditText) findViewById(R.id.password2);
        // The captcha image is looked up here so the listener with argument 0 can be attached to
        // it on the next lines.
        captchaImage = (ImageView) findViewById(R.id.captcha_img);

        captchaImage.setOnClickListener(new RegisterClickListener(this, 0));
        submitButton.setOnClickListener(new RegisterClickListener(this, 1));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
