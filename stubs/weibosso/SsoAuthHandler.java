// Stand-in for the Weibo SDK's SsoHandler under the name the files use. Plain: there is no Weibo
// app or sign-in page, so authorize reports cancel to its listener (on the main thread, after the
// call returns) and no sign-in result ever comes back to the activity.
package weibosso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import weiboauth.OAuthConfig;

public class SsoAuthHandler {
    public final Activity activity;
    public final OAuthConfig config;

    public SsoAuthHandler(Activity activity, OAuthConfig config) {
        this.activity = activity;
        this.config = config;
    }

    public void authorize(final AuthListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }

    /** Takes the activity result of a sign-in; none was started, so there is nothing to take. */
    public void authorizeCallback(int requestCode, int resultCode, Intent data) {
    }

    /** The same as authorizeCallback (WeiboReqActivity calls it by this name). */
    public void handleResult(int requestCode, int resultCode, Intent data) {
        authorizeCallback(requestCode, resultCode, data);
    }
}
