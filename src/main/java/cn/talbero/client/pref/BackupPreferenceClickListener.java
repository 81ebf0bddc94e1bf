/*
 * Starts a data backup when the preference is clicked. If supervisor verification is needed, the
 * password dialog comes first; otherwise doBackup runs at once. doBackup requests storage
 * permission on API levels below 29. When the permission is already held, or the API level is 29
 * or higher, it shows a confirmation dialog whose positive button goes to DialogActionListener.
 */
package cn.talbero.client.pref;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Build;

import androidx.preference.Preference;

import app.apptimer.SupervisorManager;
import app.compat2.ConfirmDialogBuilder;
import app.ui.ActionDispatcher;
import app.ui.DialogActionListener;
import cn.talbero.client.R;
import pub.devrel.easypermissions.AfterPermissionGranted;

import pub.devrel.easypermissions.EasyPermissions;

public final class BackupPreferenceClickListener implements Preference.OnPreferenceClickListener {
    /**
     * Gives other classes a way to reach the private doBackup.
     */
    public static void startBackup(BackupPreferenceClickListener backupPreferenceClickListener) {
        backupPreferenceClickListener.doBackup();
    }

    @AfterPermissionGranted(1)
    private void doBackup() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // From API 29 on, no permission check is made. Below 29, both storage permissions must be
        // granted before the dialog is shown.
        if (Build.VERSION.SDK_INT < 29 && !EasyPermissions.hasPermissions(this.preference.getContext(), perms)) {
            Context hostContext = this.preference.getContext();
            // The host context is cast to Activity, so this listener must belong to a preference
            // shown inside an Activity. The request code 1 matches the @AfterPermissionGranted(1)
            // tag on doBackup.
            EasyPermissions.requestPermissions((Activity) hostContext, hostContext.getString(R.string.permission_write_storage_rationale), 1, perms);
            return;
        }
        ConfirmDialogBuilder dialogBuilder = new ConfirmDialogBuilder(this.preference.getContext());
        dialogBuilder.setTitle("备份数据");
        dialogBuilder.setMessage("计时数据将备份到手机存储空间，不会覆盖以前的备份档案，若卸载APP会清空备份记录档案。\n\n按[确定]开始备份。");
        dialogBuilder.setPositiveListener(new DialogActionListener(1, this));
        dialogBuilder.setNegativeButton(2131755043, null);
        dialogBuilder.show();
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        if (SupervisorManager.needsVerification(this.preference.getContext(), true)) {
            SupervisorManager.getInstance((Activity) this.preference.getContext()).showPasswordDialog(new ActionDispatcher(3, this));
        } else {
            doBackup();
        }
        // Returns true so the click counts as handled in both branches.
        return true;
    }

    public BackupPreferenceClickListener(BackupPreference preference) {
        super();
        this.preference = preference;
    }

    public final BackupPreference preference;
}
