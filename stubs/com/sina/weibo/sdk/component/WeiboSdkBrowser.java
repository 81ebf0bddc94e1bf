// Stand-in for the Weibo SDK's WeiboSdkBrowser (plain): an activity showing the Weibo page whose URL
// is in the "url" extra, in a WebView built in code. Only the members the app uses are
// given: h the WebView, d the page URL, e whether an error page is shown, l what the close button
// tells (by default: the request was cancelled), n an SDK counter the files read.
package com.sina.weibo.sdk.component;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class WeiboSdkBrowser extends Activity {
    /** What closing the page tells the request that opened it. */
    public interface CloseHandler {
        void a(WeiboSdkBrowser browser);
    }

    public static int n;

    public WebView h;
    public String d;
    public boolean e;
    public CloseHandler l = new CloseHandler() {
        @Override
        public void a(WeiboSdkBrowser browser) {
            browser.setResult(RESULT_CANCELED);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        h = new WebView(this);
        setContentView(h);
        d = getIntent().getStringExtra("url");
        if (d != null) {
            h.loadUrl(d);
        }
    }
}
