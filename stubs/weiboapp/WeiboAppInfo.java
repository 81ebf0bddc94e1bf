// Stand-in for the Weibo SDK's WeiboAppInfo (plain, no Weibo service): the installed Weibo app's
// package and supported API level, as weiboshare.UsageStore would find them.
package weiboapp;

import android.text.TextUtils;

public class WeiboAppInfo {
    public String packageName;
    public int supportApi;

    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && supportApi > 0;
    }
}
