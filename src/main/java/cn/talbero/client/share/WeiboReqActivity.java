/*
 * Shares a fixed text-plus-link message to Weibo, either by handing it to the installed Weibo app
 * or by showing an in-app preview dialog. onCreate creates the UsageStore presenter, broadcasts a
 * registration intent, then picks a path from the Weibo app info and the token returned by k_2.v.
 * When that token is missing or invalid, it starts SSO authorization through authTask instead.
 * onActivityResult forwards results to authTask, and onNewIntent, like a recreated activity,
 * passes its intent to the presenter.
 */
package cn.talbero.client.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.k_2;

import cn.talbero.client.R;

import com.afollestad.materialdialogs.MaterialDialog;

import app.crypto.PasswordHasher;
import app.compat.NullCheckUtils;
import sdkcommon.SdkLocks;
import app.ui.AuthResultListener;

import callbacks.SharePreviewCallback;

import weiboapp.WeiboAppInfo;

import weibomessage.ImageObject;
import weibomessage.VoiceObject;
import weibomessage.WeiboMessage;

import weiboshare.AppInfo;
import weiboshare.UsageStore;

import weiboauth.OAuthConfig;
import weiboauth.OAuthToken;

import weibosso.SsoAuthHandler;

public class WeiboReqActivity extends Activity implements AppInfo {

    /**
     * Created first in onCreate; it supplies the Weibo app info, the app key and the environment
     * check that shareToWeibo uses, and it handles incoming intents.
     */
    public UsageStore presenter;
    /**
     * Stays null until an authorization is started, so onActivityResult only forwards results once
     * SSO has begun.
     */
    public SsoAuthHandler authTask;
    /**
     * Set from k_2.v in onCreate; a non-null, valid token decides between sharing and authorizing.
     */
    public OAuthToken accessToken;


    // 分享预览
    public final void showSharePreview() {
        // The dialog text is the string from k_2.n followed by a fixed link, and
        // SharePreviewCallback gets this activity together with that same text.
        String text = k_2.n(this) + "http://www.share-site.example/?from=weibo";
        MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
        builder.title("分享预览");
        builder.content(text);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.callback(new SharePreviewCallback(this, text));
        builder.show();
    }

    // 分享到微博
    public final void shareToWeibo() {
        // Built the same way as in showSharePreview, so the preview and the direct share carry
        // identical text.
        String text = k_2.n(this) + "http://www.share-site.example/?from=weibo";
        WeiboMessage weiboMessage = new WeiboMessage();
        weiboMessage.text = text;
        // 请求标识符
        String transaction = String.valueOf(System.currentTimeMillis());
        UsageStore handler = presenter;
        // An exception from the environment check is treated like a failed check: the method
        // returns without sending anything.
        try {
            if (!handler.checkEnvironment(handler.strictCheck)) {
                return;
            }
        } catch (Exception e) {
            e.getMessage();
            return;
        }
        Object lock = SdkLocks.LOCK;
        boolean canShare = false;
        WeiboAppInfo appInfo = handler.weiboAppInfo;
        // canShare becomes true only when the app info is valid, the message survives the
        // supportApi filters below and checkArgs accepts it; otherwise nothing is sent and no
        // error is shown.
        if (appInfo != null && appInfo.isValid()) {
            boolean supported;
            if (!appInfo.isValid()) {
                supported = false;
            } else {
                int supportApi = appInfo.supportApi;
                // 旧版微博不支持的消息类型不发送
                if (supportApi < 10351 && (Object) weiboMessage instanceof VoiceObject) {
                    weiboMessage = null;
                }
                if (supportApi < 10352 && weiboMessage != null && (Object) weiboMessage instanceof ImageObject) {
                    weiboMessage = null;
                }
                supported = true;
            }
            if (supported && weiboMessage != null && weiboMessage.checkArgs()) {
                canShare = true;
            }
        }
        if (canShare) {
            // Command type 1, the time-based transaction id and, when present, the message as a
            // Parcelable plus its extra string go under the _weibo_ keys.
            Bundle bundle = new Bundle();
            bundle.putInt("_weibo_command_type", 1);
            bundle.putString("_weibo_transaction", transaction);
            if (weiboMessage != null) {
                bundle.putParcelable("_weibo_message_media", weiboMessage);
                bundle.putString("_weibo_message_media_extra", weiboMessage.toExtraString());
            }
            bundle.putAll(bundle);
            // The intent is explicit to the package named in the app info and is only sent when
            // that name and the presenter's app key are both non-empty.
            String weiboPackageName = appInfo.packageName;
            if (!TextUtils.isEmpty("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY") && !TextUtils.isEmpty(weiboPackageName)) {
                String appKey = handler.appKey;
                if (!TextUtils.isEmpty(appKey)) {
                    Intent intent = new Intent();
                    intent.setPackage(weiboPackageName);
                    intent.setAction("com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY");
                    String appPackageName = getPackageName();
                    // These identifying extras use the same keys and values as the registration
                    // broadcast in onCreate, with the key taken from the presenter here.
                    intent.putExtra("_weibo_sdkVersion", "0030105000");
                    intent.putExtra("_weibo_appPackage", appPackageName);
                    intent.putExtra("_weibo_appKey", appKey);
                    intent.putExtra("_weibo_flag", 538116905);
                    intent.putExtra("_weibo_sign", PasswordHasher.toHex(PasswordHasher.getSignature(this, appPackageName)));
                    intent.putExtras(bundle);
                    try {
                        intent.toString();
                        NullCheckUtils.logBundle(intent.getExtras());
                        // onActivityResult does not filter on request code 765; it passes every
                        // result to authTask when one exists. A missing target activity is caught,
                        // so the share then does nothing.
                        startActivityForResult(intent, 765);
                    } catch (ActivityNotFoundException e) {
                        e.getMessage();
                    }
                }
            }
        }
    }


    /**
     * The presenter must be created before the later steps, because every branch below reads
     * presenter.weiboAppInfo.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new UsageStore(this);
        String appPackageName = getPackageName();
        Intent intent = new Intent("com.sina.weibo.sdk.Intent.ACTION_WEIBO_REGISTER");
        intent.putExtra("_weibo_sdkVersion", "0030105000");
        intent.putExtra("_weibo_appPackage", appPackageName);
        intent.putExtra("_weibo_appKey", "YOUR_WEIBO_APP_KEY");
        intent.putExtra("_weibo_flag", 538116905);
        intent.putExtra("_weibo_sign", PasswordHasher.toHex(PasswordHasher.getSignature(this, appPackageName)));
        if (!TextUtils.isEmpty(null)){
            intent.setPackage(null);
        }
        intent.toString();
        NullCheckUtils.logBundle(intent.getExtras());
        // Only receivers holding the Weibo SDK permission get this broadcast.
        sendBroadcast(intent, "com.sina.weibo.permission.WEIBO_SDK_PERMISSION");
        WeiboAppInfo appInfo = presenter.weiboAppInfo;
        // Traced outcomes: if the app info is valid with supportApi 10351 or more and a valid
        // token, shareToWeibo runs. If the info is absent, or supportApi is below 10351 (say
        // 10350), a valid token leads to showSharePreview. Any case without a valid token starts
        // authorization instead.
        boolean result = appInfo != null && appInfo.isValid();
        if (result){
            WeiboAppInfo currentInfo = presenter.weiboAppInfo;
            // Falls back to -1 when the info is missing or invalid, so an absent app never reaches
            // 10351.
            result = (currentInfo != null && currentInfo.isValid() ? currentInfo.supportApi : -1) >= 10351;
            if (result){
                accessToken = k_2.v(this);
                if (accessToken != null && accessToken.isValid()){
                    shareToWeibo();
                }else {
                    // AuthResultListener receives this activity and the value 1; results reach
                    // authTask through handleResult in onActivityResult.
                    OAuthConfig config = new OAuthConfig(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
                    authTask = new SsoAuthHandler(this, config);
                    authTask.authorize(new AuthResultListener(this, 1));
                }
            }else{
                accessToken = k_2.v(this);
                if (accessToken != null && accessToken.isValid()){
                    showSharePreview();
                }else {
                    OAuthConfig config = new OAuthConfig(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
                    authTask = new SsoAuthHandler(this, config);
                    authTask.authorize(new AuthResultListener(this, 1));
                }
            }
        }else{
            accessToken = k_2.v(this);
            if (accessToken != null && accessToken.isValid()){
                showSharePreview();
            }else{
                OAuthConfig config = new OAuthConfig(this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "");
                authTask = new SsoAuthHandler(this, config);
                authTask.authorize(new AuthResultListener(this, 1));
            }
        }
        // Only a recreated activity hands its launch intent to the presenter here; a first launch
        // does not.
        if (savedInstanceState != null) {
            presenter.handleIntent(getIntent(), this);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (authTask != null){
            authTask.handleResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // presenter already exists, since onCreate runs before an existing activity can receive
        // onNewIntent.
        presenter.handleIntent(intent, this);
    }
}
