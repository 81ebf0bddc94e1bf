// Stand-in for the Weibo SDK's WeiboAuthListener (plain): what a Weibo sign-in
// (weibosso.SsoAuthHandler.authorize) reports to.
package weibosso;

import android.os.Bundle;

public interface AuthListener {
    /** Signed in; values hold the token. */
    void onComplete(Bundle values);

    void onCancel();
}
