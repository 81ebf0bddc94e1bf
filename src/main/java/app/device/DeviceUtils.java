package app.device;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import androidx.preference.PreferenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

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

    /** Puts value under key unless it is null or empty. */
    public static void putString(String key, JSONObject json, String value) {
        if (value != null && value.length() > 0) {
            try {
                json.put(key, value);
            } catch (JSONException e) {
                DeviceStateCache.getLogger().logErrorThrowableIfEnabled(e);
            }
        }
    }

    public static boolean checkPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The connected Wi-Fi network, or null without ACCESS_WIFI_STATE or Wi-Fi. */
    public static WifiInfo getWifiInfo(Context context) {
        if (!checkPermission(context, "android.permission.ACCESS_WIFI_STATE")) return null;
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }

    /** Whether an su binary is installed. */
    public static boolean isRooted() {
        for (String dir : new String[] {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sbin/", "/vendor/bin/"}) {
            if (new File(dir + "su").exists()) return true;
        }
        return false;
    }

    /** The "Hardware" line of /proc/cpuinfo, or null. */
    public static String getCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                if (line.startsWith("Hardware") && line.indexOf(':') >= 0) {
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (IOException e) {
        }
        return null;
    }

    public static int getMaxCpuFreq() {
        return readCpuFreq("cpuinfo_max_freq");
    }

    public static int getMinCpuFreq() {
        return readCpuFreq("cpuinfo_min_freq");
    }

    /** A value of cpu0's cpufreq folder, 0 when it cannot be read. */
    private static int readCpuFreq(String name) {
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/" + name))) {
            return Integer.parseInt(reader.readLine().trim());
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** The statistics code's own stored values. */
    private static SharedPreferences stats(Context context) {
        return context.getSharedPreferences("mta", Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, int defaultValue, String key) {
        return stats(context).getInt(key, defaultValue);
    }

    public static void putInt(Context context, int value, String key) {
        stats(context).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return stats(context).getString(key, defaultValue);
    }

    /** 0 when nothing is stored. */
    public static long getLong(Context context, String key) {
        return stats(context).getLong(key, 0L);
    }
}
