/*
 * Starts Alipay or WeChat from a Runnable built with the activity and a kind. If the app cannot be
 * started, it shows a short toast naming that app instead of crashing.
 */
package donation;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

/**
 * Run a moment after the QR code was saved: kind 0 opens Alipay, kind 1 opens WeChat's scanner,
 * where the saved code can be picked from the gallery.
 */
public final class DelayedAction implements Runnable {

    public final Activity activity;
    public final int kind;

    public DelayedAction(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        Intent intent;
        if (kind == 0) {
            intent = activity.getPackageManager().getLaunchIntentForPackage("com.eg.android.AlipayGphone");
        } else {
            // WeChat is reached through its explicit launcher component, with flags for a new task
            // and for clearing any screens above that component.
            intent = new Intent(Intent.ACTION_MAIN)
                    .setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI"))
                    .putExtra("LauncherUI.From.Scaner.Shortcut", true)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        try {
            // getLaunchIntentForPackage gives null when Alipay has no launchable entry, and
            // throwing here sends that case to the same toast as a missing WeChat screen.
            if (intent == null) {
                throw new ActivityNotFoundException();
            }
            activity.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            Toast.makeText(activity, "无法启动" + (kind == 0 ? "支付宝" : "微信"), Toast.LENGTH_SHORT).show();
        }
    }
}
