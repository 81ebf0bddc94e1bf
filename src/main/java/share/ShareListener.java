package share;

import android.app.Activity;
import android.widget.Toast;

import qqshare.UiListener;

/**
 * What a QQ share reports: a toast when it went through; a cancelled share says nothing. kind 0
 * is the friends screen's share.
 */
public final class ShareListener implements UiListener {
    public final Activity activity;
    public final int kind;

    public ShareListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onComplete(Object response) {
        Toast.makeText(activity, "分享成功", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCancel() {
    }
}
