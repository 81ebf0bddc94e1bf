/*
 * Reports a backup result in a dialog titled with the app name. onShow shows the failure message
 * and onHide shows the success message, each with a single positive button and autoDismiss on.
 */
package cn.talbero.client.pref;

import android.content.Context;

import app.apptimer.LockListener;
import app.compat2.TargetHandler;

import com.afollestad.materialdialogs.MaterialDialog;
import cn.talbero.client.R;

public final class BackupResultListener implements LockListener {
    @Override
    public final void onShow() {
        // host.target is cast to Context, so the TargetHandler passed in must wrap a Context.
        MaterialDialog.Builder title = new MaterialDialog.Builder((Context) this.host.target).title(R.string.app_name);
        String failMsg = "备份失败";
        title.content(failMsg).positiveText(2131755137)
                .autoDismiss(true).show();
    }

    @Override
    public final void onHide() {
        MaterialDialog.Builder title = new MaterialDialog.Builder((Context) this.host.target).title(R.string.app_name);
        String okMsg = "备份成功";
        title.content(okMsg).positiveText(2131755137)
                .autoDismiss(true).show();
    }

    public BackupResultListener(TargetHandler host) {
        super();
        this.host = host;
    }

    public final TargetHandler host;
}
