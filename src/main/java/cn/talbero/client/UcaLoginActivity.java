/*
 * Login screen offering password login, Weibo login and registration through LoginClickListener
 * codes 0, 1 and 2. onActivityResult fills in the credentials returned by a request with code 1
 * and hands every successful result to authHelper when one is set. loginWithWeibo builds a login
 * request for a Weibo user id, describing the device, and sends it through UserApiHandler, with
 * MultiCallback handling the reply.
 */
package cn.talbero.client;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.widget.b4_2;

import de.halfreal.spezi.views.ProgressButton;

import app.ui.LoginClickListener;
import app.ui.MultiCallback;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.DeviceUtils;

import weibosso.SsoAuthHandler;

import weiboauth.OAuthToken;

import api.UserApiHandler;

public class UcaLoginActivity extends AppCompatActivity {

    public ProgressButton loginButton;
    public Button registerButton;
    public ImageButton weiboButton;
    public EditText usernameInput;
    public EditText passwordInput;
    public ImageView appIcon;

    @Override
    public final boolean onSupportNavigateUp() {
        // Up behaves like the back button here instead of simply finishing.
        this.onBackPressed();
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any non-OK result returns early, so authHelper never sees cancelled or failed results.
        if (resultCode != RESULT_OK) {
            return;
        }

        // Request code 1 returns username and pwd extras, which are copied into the two fields. A
        // missing extra is null, and TextView shows null as empty text.
        if (requestCode == 1) {

            usernameInput.setText(data.getStringExtra("username"));
            passwordInput.setText(data.getStringExtra("pwd"));

        }

        // Forwarded for every OK result, including request code 1. Nothing in this class assigns
        // authHelper, so it may still be null.
        if (authHelper != null) {
            authHelper.authorizeCallback(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.uca_login);
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = this.getSupportActionBar();
        actionBar.show();
        actionBar.setDisplayHomeAsUpEnabled(true);

        loginButton = findViewById(R.id.login_button);
        weiboButton = findViewById(R.id.login_weibo);
        registerButton = findViewById(R.id.create_user_button);
        usernameInput = findViewById(R.id.username);
        passwordInput = findViewById(R.id.pwd);
        appIcon = findViewById(R.id.uca_app_icon);

        // Shows the installed app's own icon. If the package lookup fails, the exception is
        // ignored and the layout's image stays.
        try {
            PackageManager packageManager = this.getApplicationContext()
                    .getPackageManager();
            Drawable icon = packageManager.getApplicationIcon(packageManager
                    .getApplicationInfo(this.getPackageName(), 0));
            appIcon.setImageDrawable(icon);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }

        loginButton.setOnClickListener(new LoginClickListener(this , 0));
        weiboButton.setOnClickListener(new LoginClickListener(this , 1));
        registerButton.setOnClickListener(new LoginClickListener(this , 2));
    }

    public SsoAuthHandler authHelper;

    public OAuthToken accessToken;

    /**
     * Static, and works only through the activity passed in. The request's Context, the string
     * handed to UserApiHandler and both toast flags are all read from the b4_2 built around that
     * activity.
     */
    public static void loginWithWeibo(final UcaLoginActivity activity,
                                      String weiboUid) {
        b4_2 kamanager = new b4_2(
                activity);

        MultiCallback callback = new MultiCallback
                (0, activity);

        try {
            UserApiHandler t = new UserApiHandler(kamanager,
                    (Context) kamanager.c, (String) kamanager.d, callback,
                    5);
            JSONObject jsonParams = new JSONObject();

            jsonParams.put("weibo_uid", weiboUid);
            jsonParams.put("cid", DeviceUtils.getClientId((Context) kamanager.c));
            jsonParams.put(
                    "mac",
                    ((WifiManager) ((Context) kamanager.c)
                            .getSystemService(Context.WIFI_SERVICE))
                            .getConnectionInfo().getMacAddress());
            jsonParams.put("brand", Build.BRAND);
            jsonParams.put("model", Build.MODEL);
            jsonParams.put("sdk", Build.VERSION.SDK_INT);
            jsonParams.put("app", ((Context) kamanager.c).getPackageName());
            // org.json's put with a null value removes the key, so imei1 is never actually sent.
            jsonParams.put("imei1", null);

            t.setShowToast(kamanager.a);
            t.setShowErrorToast(kamanager.b);

            t.setParams(jsonParams);

            t.execute(new String[]{"https://server.example/api/weibo_login"});
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
