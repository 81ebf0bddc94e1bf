/*
 * Handles the cloud auto-backup switch. Turning it off, or turning it on while b4_2.h returns true
 * for the preference context, updates the summary and accepts the change. Turning it on in any
 * other case rejects the change and shows a prompt whose buttons are handled by
 * LoginPromptCallback.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.preference.PreferenceManager;

import androidx.appcompat.widget.b4_2;
import androidx.preference.Preference;

import app.apptimer.DateUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Date;

import app.cloud.CloudSync;

public final class CloudBackupChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean autoBackupSet = ((Boolean) newValue).booleanValue();
        if (!autoBackupSet || b4_2.h(this.preference.getContext())) {
            // A missing value reads as 0, and the summary and the upload check below treat 0 as no
            // earlier upload.
            long lastUploadTime = PreferenceManager.getDefaultSharedPreferences(this.context).getLong("lastUploadTime", 0);
            StringBuilder sb;
            String string;
            if (autoBackupSet) {
                sb = new StringBuilder();
                String str = "(无)";
                // For example, when lastUploadTime is 0 the summary becomes "上次备份：(无)". A positive
                // time is formatted with formatSlashDate instead.
                string = lastUploadTime > 0 ? DateUtils.formatSlashDate(new Date(lastUploadTime)) : str;
                this.preference.setSummary(sb.append("上次备份：").append(string).toString());
            } else {
                string = "关闭";
                this.preference.setSummary(string);
            }
            // Runs when the switch is turned on and lastUploadTime is not positive. The import
            // task stores a positive value, which keeps this from running.
            if (autoBackupSet && lastUploadTime <= 0) {
                CloudSync.uploadBackup(this.context, null, null);
            }
            // Returning true lets the preference store the new switch state.
            return true;
        }
        new MaterialDialog.Builder(this.context)
                .content("使用云备份需要先登录，现在登录吗？")
                .callback(new LoginPromptCallback(this))
                .positiveText(2131755137).negativeText(2131755043).show();
        // Returning false keeps the switch in its old state while the prompt is open.
        return false;
    }

    /**
     * The two contexts serve different steps: the preference's own context is passed to b4_2.h,
     * and the given context is used for preferences, dialogs and the upload.
     */
    public CloudBackupChangeListener(CloudBackupTogglePreference preference, Context context) {
        super();
        this.preference = preference;
        this.context = context;
    }

    public final Context context;
    public final CloudBackupTogglePreference preference;
}
