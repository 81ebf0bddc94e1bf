package app.ui;

import android.content.Intent;

import app.compat2.UnlockCallback;
import cn.talbero.client.EditLocalAppActivity;
import cn.talbero.client.pref.BackupPreferenceClickListener;
import cn.talbero.client.pref.SupEntrySummaryListPreference;
import cn.talbero.client.pref.SupervisorChangeListener;
import cn.talbero.client.pref.SupervisorPreference;

/**
 * The action a supervisor password guards; the kind says which one and target is its owner.
 * 0 opens the app editor of AppTrendFragment, 3 starts the backup, 5 runs the list preference's
 * click, 6 turns supervisor mode off and tells the screen.
 */
public final class ActionDispatcher implements UnlockCallback {
    public final int kind;
    public final Object target;

    public ActionDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void recycle() {
        switch (kind) {
            case 0: {
                AppTrendFragment fragment = (AppTrendFragment) target;
                Intent intent = new Intent(fragment.getContext(), EditLocalAppActivity.class);
                intent.putExtra("package_name", fragment.appPackage);
                fragment.getContext().startActivity(intent);
                break;
            }
            case 3:
                BackupPreferenceClickListener.startBackup((BackupPreferenceClickListener) target);
                break;
            case 5:
                SupEntrySummaryListPreference.proceedClick((SupEntrySummaryListPreference) target);
                break;
            case 6: {
                SupervisorPreference preference = ((SupervisorChangeListener) target).preference;
                preference.setChecked(false);
                if (preference.originalChangeListener != null) {
                    preference.originalChangeListener.onPreferenceChange(preference, false);
                }
                break;
            }
        }
    }
}
