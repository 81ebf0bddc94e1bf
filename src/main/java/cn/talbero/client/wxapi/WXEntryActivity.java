/*
 * Receives WeChat callbacks for this app and reports the result of a share. wxApi is created in
 * onCreate, and both the launch intent and later intents from onNewIntent go to handleIntent,
 * which calls onReq or onResp on this activity.
 */
package cn.talbero.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent before it is handled.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public final void onReq(BaseReq req) {
        req.getType();
    }

    @Override
    public final void onResp(BaseResp resp) {
        resp.getType();
        String toastMessage = null;
        // Success stores prefSharedWxFriends as true with a synchronous commit. A cancel or any
        // other code only shows a toast and leaves the flag unchanged.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                PreferenceManager.getDefaultSharedPreferences(this)
                        .edit()
                        .putBoolean("prefSharedWxFriends", true)
                        .commit();
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                toastMessage = "分享操作已取消";
                break;
            default:
                toastMessage = "分享失败";
                break;
        }
        if (toastMessage != null) {
            Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();
        }
        // Every response closes this screen, whether the share worked or not.
        finish();
    }
}
