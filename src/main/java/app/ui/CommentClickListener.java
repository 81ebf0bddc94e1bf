/*
 * Handles the tap that starts a new comment on the app shown in an AppTrendFragment. It stops at
 * the first failing check, in this order: the whole-phone entry, then a false result from b4_2.h,
 * which shows a confirm dialog wired to LoginDialogCallback, then a usage total below 600000 ms.
 * When every check passes it opens UcaCommentActivity with the trend figures, the hex form of
 * PasswordHasher.getSignature for the package, and the package and label, using request code 1005.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.b4_2;
import androidx.lifecycle.k_2;

import app.apptimer.AppUtils;
import app.apptimer.DateUtils;
import app.crypto.PasswordHasher;
import cn.talbero.client.R;
import cn.talbero.client.UcaCommentActivity;
import com.afollestad.materialdialogs.MaterialDialog;

public final class CommentClickListener implements View.OnClickListener {
    /**
     * Read on every click for the package, the trend stats and the view that messages attach to;
     * the login dialog reaches it through CommentClickListener.this.
     */
    public final AppTrendFragment fragment;

    public CommentClickListener(AppTrendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // "cn.talbero.total" is the entry for the whole phone, not an app, so it cannot be
        // commented on.
        if ("cn.talbero.total".equals(fragment.appPackage)) {
            k_2.w(fragment.progressView, "不能对“手机”发表评论，请选择一个应用进行评论");
            return;
        }
        if (!b4_2.h(fragment.getActivity())) {
            new MaterialDialog.Builder(fragment.getActivity())
                    .content("登录以后就可以打分和评论了，现在登录吗？")
                    .callback(new LoginDialogCallback(CommentClickListener.this))
                    .positiveText(R.string.action_ok)
                    .negativeText(R.string.action_cancel)
                    .show();
            return;
        }

        String appName = AppUtils.getAppLabel(fragment.getActivity(), fragment.appPackage);
        // commenting requires at least ten minutes of usage
        if (fragment.trendStats.totalTime < 600000L) {
            // The message formats the same 600000 constant through DateUtils.formatDuration, so
            // the text and the check agree; a total of 599999 ms is refused and exactly 600000 ms
            // goes through.
            String error = "使用" + appName + "还不到" + DateUtils.formatDuration(600000L) + "，先不着急评价。";

            k_2.w(fragment.progressView, error);
            return;
        }

        Intent intent = new Intent(fragment.getActivity(), UcaCommentActivity.class);
        // These extra keys and types are built again in CommentDialogClickListener for replies, so
        // a change here should be mirrored there.
        intent.putExtra("data_int_1", fragment.trendStats.dayCount);
        intent.putExtra("data_long_1", fragment.trendStats.totalTime);
        intent.putExtra("data_str_1", PasswordHasher.toHex(PasswordHasher.getSignature(fragment.getActivity(), fragment.appPackage)));
        intent.putExtra("target_id", fragment.appPackage);
        intent.putExtra("target_name", appName);
        // Started from the fragment rather than its activity so the fragment's own result handling
        // receives request code 1005.
        fragment.startActivityForResult(intent, 1005);
    }
}
