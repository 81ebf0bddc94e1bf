// Stand-in for the Weibo SDK's web-share request helper under the name the files use (plain): the
// share page URL, which gets the uploaded picture's id, and the report of a failed share to the
// browser that showed it.
package weiboutil;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.sina.weibo.sdk.component.WeiboSdkBrowser;

public class UploadHelper {
    public String url;

    public UploadHelper(String url) {
        this.url = url;
    }

    /** The share page URL with the uploaded picture's id as its "picinfo" parameter. */
    public String buildUrl(String pictureId) {
        return Uri.parse(url).buildUpon().appendQueryParameter("picinfo", pictureId).build().toString();
    }

    /** Ends the browser's request with an error code and message. */
    public static void reportResult(WeiboSdkBrowser browser, int code, String message) {
        Intent data = new Intent();
        data.putExtra("_weibo_resp_errcode", code);
        data.putExtra("_weibo_resp_errstr", message);
        browser.setResult(Activity.RESULT_CANCELED, data);
    }
}
