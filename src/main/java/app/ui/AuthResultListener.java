package app.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import androidx.lifecycle.k_2;

import cn.talbero.client.UcaLoginActivity;
import cn.talbero.client.share.WeiboReqActivity;

import weibosso.AuthListener;

/**
 * Result of a Weibo sign-in. The token it brings is stored (k_2.v reads it back); then kind 0
 * signs in to the app with the Weibo account (UcaLoginActivity) and any other kind goes on with
 * the Weibo share (WeiboReqActivity). A cancelled sign-in only says so; the share screen closes.
 */
public final class AuthResultListener implements AuthListener {
    public final Activity activity;
    public final int kind;

    public AuthResultListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onComplete(Bundle values) {
        String uid = values.getString("uid");
        long expiresIn = Long.parseLong(values.getString("expires_in", "0"));
        activity.getSharedPreferences("weibo_auth", Context.MODE_PRIVATE).edit()
                .putString("token", values.getString("access_token"))
                .putLong("expires_time", System.currentTimeMillis() + expiresIn * 1000)
                .putString("uid", uid)
                .commit();
        if (kind == 0) {
            UcaLoginActivity.loginWithWeibo((UcaLoginActivity) activity, uid);
        } else {
            WeiboReqActivity share = (WeiboReqActivity) activity;
            share.accessToken = k_2.v(share);
            share.showSharePreview();
        }
    }

    @Override
    public void onCancel() {
        Toast.makeText(activity, "微博授权已取消", Toast.LENGTH_SHORT).show();
        if (kind != 0) {
            activity.finish();
        }
    }
}
