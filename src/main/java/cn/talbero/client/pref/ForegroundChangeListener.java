/*
 * Watches the foreground notification switch. Turning it off shows a warning dialog handled by
 * ForegroundWarningCallback; turning it on shows nothing.
 */
package cn.talbero.client.pref;

import android.content.Context;

import androidx.preference.Preference;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ForegroundChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (!((Boolean) newValue).booleanValue()) {
            new MaterialDialog.Builder(this.context)
                    .content("禁止常驻通知栏可能导致计时不准确，确定这样做吗？")
                    .positiveText(2131755137).negativeText(2131755043)
                    .callback(new ForegroundWarningCallback(this))
                    .canceledOnTouchOutside(false).show();
        }
        // Always returns true, so turning the switch off is stored at once. The warning callback
        // then sets the final checked state from the button the user presses.
        return true;
    }

    public ForegroundChangeListener(ForegroundTogglePreference preference, Context context) {
        super();
        this.preference = preference;
        this.context = context;
    }

    public final Context context;
    public final ForegroundTogglePreference preference;
}
