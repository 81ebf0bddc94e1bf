package app.apptimer;

import android.content.Context;

import androidx.preference.PreferenceManager;

/** Whether limits lock (supervisor mode on: the lock overlay asks for the password) or only warn. */
public final class LockMode {

    public static boolean isStrictEnabled(Context context, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefSupervisor", defaultValue);
    }
}
