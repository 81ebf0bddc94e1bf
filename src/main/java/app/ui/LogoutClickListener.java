/*
 * Shows a confirm dialog whose OK button is handled by a fresh LogoutCallback for the same
 * activity.
 */
package app.ui;

import android.view.View;

import cn.talbero.client.UcaMyProfileActivity;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * The sign-out button asks for confirmation; LogoutCallback signs out.
 */
public final class LogoutClickListener implements View.OnClickListener {
    public final UcaMyProfileActivity activity;

    public LogoutClickListener(UcaMyProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // LogoutCallback overrides only onPositive, so Cancel does nothing beyond the dialog's own
        // dismissal.
        new MaterialDialog.Builder(activity)
                .content("确定退出当前帐号吗？")
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .callback(new LogoutCallback(activity))
                .show();
    }
}
