/*
 * Receives the invitation code from a server request and turns it into a share text naming the
 * group; social 1 sends it through the WeChat SDK, any other value through an ACTION_SEND intent
 * limited to the QQ package, and a toast reports a share that could not be handed off.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import api.ResultCallback;
import cn.talbero.client.UcaMembersActivity;

/**
 * Gets the invitation code the server created for the members screen's group and shares it as a
 * text: social 1 sends it to a WeChat chat, 2 hands it to QQ.
 */
public final class GroupInviteCallback implements ResultCallback {

    public final int social;
    public final UcaMembersActivity activity;

    public GroupInviteCallback(int social, UcaMembersActivity activity) {
        this.social = social;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        // The result is joined in with string concatenation, so whatever object the request
        // returns appears through its toString.
        String text = "邀请你加入小组「" + activity.group.name + "」，在应用里输入邀请码即可加入：" + result;
        boolean sent;
        if (social == 1) {
            IWXAPI api = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID", true);
            api.registerApp("YOUR_WECHAT_APP_ID");
            WXTextObject textObject = new WXTextObject(text);
            WXMediaMessage message = new WXMediaMessage(textObject);
            message.description = text;
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            // The current time in milliseconds serves as the request's transaction tag.
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = message;
            // Scene 0 is a chat session.
            req.scene = 0;
            sent = api.sendReq(req);
        } else {
            // setPackage restricts the intent to that one app, so when it is not installed
            // startActivity throws ActivityNotFoundException instead of offering other apps.
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .setPackage("com.tencent.mobileqq").putExtra(Intent.EXTRA_TEXT, text);
            try {
                activity.startActivity(intent);
                sent = true;
            } catch (ActivityNotFoundException e) {
                sent = false;
            }
        }
        if (!sent) {
            Toast.makeText(activity, "分享失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFailure(String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
