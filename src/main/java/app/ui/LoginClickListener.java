/*
 * Routes clicks from the login screen to one of three actions, chosen by the code given at
 * construction. Action 0 validates the username and password fields, then locks the form and shows
 * progress. It then posts the credentials with device details to the login endpoint through a
 * LoginResponseHandler that reports back via a TaggedWrapper bound to this listener. Action 1
 * reuses the Weibo token when it is still valid and otherwise starts SSO authorization first. Any
 * other value opens registration for a result.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;
import androidx.lifecycle.k_2;

import api.LoginResponseHandler;

import app.device.DeviceUtils;

import app.wrapper.TaggedWrapper;

import cn.talbero.client.UcaLoginActivity;
import cn.talbero.client.UcaRegisterActivity;

import weiboauth.OAuthConfig;

import org.json.JSONException;
import org.json.JSONObject;

import weibosso.SsoAuthHandler;

public final class LoginClickListener implements View.OnClickListener {

    public final UcaLoginActivity activity;
    /**
     * Fixed at construction, so one instance always performs the same branch in onClick.
     */
    public final int action;

    public LoginClickListener(UcaLoginActivity ctx, int i) {
        action = i;
        activity=ctx;
    }

    @Override
    public final void onClick(View v) {
        // 0: account login, 1: Weibo login, otherwise: open registration
        switch (action) {
            case 0:
                String username = activity.usernameInput.getText().toString();
                String password = activity.passwordInput.getText().toString();
                // Username is checked before password, and either failure returns before the form
                // is locked, so the user can correct the field and press again.
                if (username.length() == 0) {
                    Toast.makeText(activity, "请输入用户名", 0).show();
                    return;
                } else if (password.length() == 0) {
                    Toast.makeText(activity, "请输入密码", 0).show();
                    return;
                }
                // Disabling both inputs and both buttons while progress shows keeps the form from
                // being edited or submitted twice while the request is in flight.
                activity.loginButton.showProgress();
                activity.usernameInput.setEnabled(false);
                activity.passwordInput.setEnabled(false);
                activity.loginButton.setEnabled(false);
                activity.registerButton.setEnabled(false);
                b4_2 client = new b4_2(activity);
                TaggedWrapper callback = new TaggedWrapper(29, this);
                try {
                    LoginResponseHandler responseHandler = new LoginResponseHandler(client,
                            (Context) client.c, (String) client.d,
                            callback);
                    JSONObject params = new JSONObject();
                    params.put("username", username);
                    params.put("pwd", password);
                    params.put("cid", DeviceUtils.getClientId((Context) client.c));
                    // The MAC address is read from the current connection info of the system
                    // service registered under the name "wifi".
                    params.put("mac",
                            ((WifiManager) ((Context) client.c)
                                    .getSystemService("wifi"))
                                    .getConnectionInfo().getMacAddress());
                    params.put("brand", Build.BRAND);
                    params.put("model", Build.MODEL);
                    // SDK_INT goes in as a number, unlike the other fields, which are strings.
                    params.put("sdk", Build.VERSION.SDK_INT);
                    params.put("app",
                            ((Context) client.c).getPackageName());
                    // Putting a null value makes org.json drop the key, so imei1 never appears in
                    // the request.
                    params.put("imei1", null);
                    responseHandler.setShowToast(client.a);
                    responseHandler.setShowErrorToast(client.b);
                    responseHandler.setParams(params);
                    responseHandler
                            .execute(new String[]{"https://accounts.example/api/login"});
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                break;
            case 1:
                // The token is fetched afresh into the activity on every click, so its validity is
                // checked at the moment of use.
                activity.accessToken = k_2.v(activity);
                // A missing or invalid token starts SSO authorization, whose result goes to an
                // AuthResultListener. The method returns here without calling loginWithWeibo.
                if (activity.accessToken == null || !activity.accessToken.isValid()) {
                    OAuthConfig config = new OAuthConfig(
                            activity,
                            "YOUR_WEIBO_APP_KEY",
                            "https://api.weibo.com/oauth2/default.html",
                            "");
                    activity.authHelper = new SsoAuthHandler(activity, config);
                    activity.authHelper.authorize(new AuthResultListener(activity, 0));
                    return;
                }
                // Only a valid token reaches this call, and just its uid is passed on.
                UcaLoginActivity.loginWithWeibo(
                        activity,
                        activity.accessToken.uid);
                break;
            default:
                // Request code 1 identifies the registration result when it comes back to the
                // activity's onActivityResult.
                activity.startActivityForResult(
                        new Intent(activity, UcaRegisterActivity.class), 1);
                break;
        }
    }
}
