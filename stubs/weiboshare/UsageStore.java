// Stand-in for the Weibo SDK's share API (WeiboShareAPIImpl) under the name the files use. Plain:
// it answers as if the Weibo app is not installed (no weiboAppInfo, the environment check fails,
// no share response in any intent).
package weiboshare;

import android.content.Context;
import android.content.Intent;

import weiboapp.WeiboAppInfo;

public class UsageStore {
    public final Context context;
    public String appKey;
    public boolean strictCheck;
    public WeiboAppInfo weiboAppInfo;

    public UsageStore(Context context) {
        this.context = context;
    }

    public boolean checkEnvironment(boolean strict) {
        return weiboAppInfo != null && weiboAppInfo.isValid();
    }

    /** Returns whether the intent held a share response for the handler (never, here). */
    public boolean handleIntent(Intent intent, AppInfo handler) {
        return false;
    }
}
