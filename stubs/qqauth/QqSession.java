// Stand-in for the QQ open SDK's QQToken under the name FriendsActionClick uses (plain): the QQ app
// id and the signed-in user's token, open id and expiry (ms since the epoch). Nobody signs in here,
// so the token stays empty.
package qqauth;

public class QqSession {
    /** The files' QQ app id (a placeholder that createInstance compares against). */
    public String appId = "QQ_APP_ID";
    public String accessToken;
    public String openId;
    public long expiresAt;
}
