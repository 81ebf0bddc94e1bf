// Stand-in for the Weibo SDK's Oauth2AccessToken under the name the files use (plain): a stored
// Weibo access token, the Weibo user it signs in (uid) and when it expires (ms since the epoch).
package weiboauth;

import android.text.TextUtils;

public class OAuthToken {
    public String token;
    public String uid;
    public long expiresTime;

    public boolean isValid() {
        return !TextUtils.isEmpty(token) && expiresTime > System.currentTimeMillis();
    }
}
