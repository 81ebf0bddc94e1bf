/*
 * Click listener bound to one WeiboSdkBrowser, where the action code picks the response: 0 calls
 * l.a with the browser and then finish(), and any other value calls loadUrl on h with d and sets e
 * to false.
 */
package app.traffic;

import android.view.View;

import com.sina.weibo.sdk.component.WeiboSdkBrowser;

public final class BrowserClickListener implements View.OnClickListener {
    public final int action;
    public final WeiboSdkBrowser browser;

    public BrowserClickListener(WeiboSdkBrowser browser, int action) {
        this.action = action;
        this.browser = browser;
    }

    @Override
    public final void onClick(View v) {
        // Only 0 is special-cased; every other action value falls into the default branch.
        switch (action) {
            case 0:
                this.browser.l.a(this.browser);
                this.browser.finish();
                break;
            default:
                this.browser.h.loadUrl(this.browser.d);
                this.browser.e = false;
                break;
        }
    }
}
