package cn.talbero.common.pref;

import android.content.Context;
import android.os.PowerManager;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.restore.RestorePreferenceListener;

/**
 * Fields are public and start null; the static accessors below read them from the given instance
 * and throw if that instance is null.
 */
public class CloudRestorePreference extends Preference {
    
    public PowerManager.WakeLock wakeLock;
    public String restoreSource;
    public Class<?> targetClass;
    // The device-choice dialog; its start button is enabled once a device is picked.
    public android.app.AlertDialog deviceDialog;

    public CloudRestorePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceClickListener(new RestorePreferenceListener(this, context));
    }

    public static String getRestoreSource(CloudRestorePreference preference) {
        return preference.restoreSource;
    }

    public static PowerManager.WakeLock getWakeLock(CloudRestorePreference preference) {
        return preference.wakeLock;
    }
}
