package app.storage2;

import android.content.Context;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import java.util.UUID;

import app.crypto.PasswordHasher;

public final class DeviceUtils {

    /** The device's Android id; where it has none, an id made once and kept in the preferences. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty()) {
            android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            id = prefs.getString("prefDeviceId", null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
                prefs.edit().putString("prefDeviceId", id).apply();
            }
        }
        return id;
    }

    /** The 4-character client id that every row recorded on this device carries as its cid. */
    public static String getClientId(Context context) {
        return PasswordHasher.hash(getDeviceId(context)).substring(0, 4);
    }

    /** The version name of an installed package, or "" when it cannot be read. */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
