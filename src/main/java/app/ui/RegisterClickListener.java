/*
 * Serves the register screen as two click listeners and as the result callback of the registration
 * request. The action 0 instance refreshes the captcha; another instance validates the form, marks
 * the activity as submitting and posts username, password and client id, and onSuccess or
 * onFailure clear that mark and stop the button's progress.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import api.MultiResponseHandler;
import api.ResultCallback;
import app.image.ImageLoader;
import app.device.DeviceUtils;

import cn.talbero.client.UcaRegisterActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action 0 reloads the captcha image; any other value checks the form and registers the account.
 * A registered account goes back to the sign-in screen (extras username and pwd) with RESULT_OK.
 */
public final class RegisterClickListener implements View.OnClickListener, ResultCallback {
    public final UcaRegisterActivity activity;
    public final int action;

    public RegisterClickListener(UcaRegisterActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        if (action == 0) {
            String url = "https://accounts.example/api/captcha?cid=" + DeviceUtils.getClientId(activity);
            // Evicting the URL from the loader's cache first makes the load below fetch a new
            // image rather than reuse the cached one for the same address.
            ImageLoader.get(activity).evict(url);
            ImageLoader.get(activity).load(activity.captchaImage, url);
            return;
        }
        // isSubmitting blocks a second request while one is in flight; it is set just before the
        // request and cleared only by onSuccess or onFailure.
        if (activity.isSubmitting) {
            return;
        }
        String username = activity.accountInput.getText().toString().trim();
        String password = activity.passwordInput.getText().toString();
        if (username.length() == 0) {
            Toast.makeText(activity, "请输入用户名", Toast.LENGTH_SHORT).show();
            return;
        } else if (password.length() < 6) {
            Toast.makeText(activity, "密码长度不能少于6个字符", Toast.LENGTH_SHORT).show();
            return;
        } else if (!password.equals(activity.confirmInput.getText().toString())) {
            Toast.makeText(activity, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.isSubmitting = true;
        activity.submitButton.showProgress();
        b4_2 client = new b4_2(activity);
        try {
            MultiResponseHandler task = new MultiResponseHandler(client, (Context) client.c, (String) client.d, this, 1);
            JSONObject params = new JSONObject();
            params.put("username", username);
            params.put("pwd", password);
            params.put("cid", DeviceUtils.getClientId(activity));
            params.put("app", activity.getPackageName());
            task.setParams(params);
            task.setShowToast(client.a);
            task.setShowErrorToast(client.b);
            activity.pendingTasks.add(task);
            task.execute("https://accounts.example/api/register");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Object result) {
        activity.isSubmitting = false;
        activity.submitButton.stopLoading();
        Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
        Intent data = new Intent();
        // The extras are read again from the inputs, so they hold the username as trimmed and the
        // password as typed.
        data.putExtra("username", activity.accountInput.getText().toString().trim());
        data.putExtra("pwd", activity.passwordInput.getText().toString());
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }

    @Override
    public void onFailure(String message) {
        activity.isSubmitting = false;
        activity.submitButton.stopLoading();
    }
}
