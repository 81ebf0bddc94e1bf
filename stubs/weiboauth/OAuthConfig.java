// Stand-in for the Weibo SDK's AuthInfo under the name the files use (plain, no Weibo service):
// the app key, redirect URL and scope of a Weibo sign-in.
package weiboauth;

import android.content.Context;

public class OAuthConfig {
    public final Context context;
    public final String appKey;
    public final String redirectUrl;
    public final String scope;

    public OAuthConfig(Context context, String appKey, String redirectUrl, String scope) {
        this.context = context;
        this.appKey = appKey;
        this.redirectUrl = redirectUrl;
        this.scope = scope;
    }
}
