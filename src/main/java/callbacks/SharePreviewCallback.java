package callbacks;

import com.afollestad.materialdialogs.MaterialDialog;

import cn.talbero.client.share.WeiboReqActivity;

/** The Weibo share preview's buttons: OK shares the previewed text, Cancel leaves the share screen. */
public final class SharePreviewCallback extends MaterialDialog.ButtonCallback {

    public final WeiboReqActivity activity;
    public final String text;

    public SharePreviewCallback(WeiboReqActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        // shareToWeibo builds the same text as the preview.
        activity.shareToWeibo();
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        activity.finish();
    }
}
