package app.device;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import app.compat.TaggedLogger;

/** What the statistics code keeps about this device between reports: its logger and the device facts read once per process. */
public final class DeviceStateCache {
    public static TaggedLogger logger;
    public static DisplayMetrics displayMetrics;
    /** -1 until checked. */
    public static int rootState = -1;
    public static String sdCardInfo;
    public static String sensorTypes;
    public static long totalMemory;
    public static String romInfo;
    public static String processName;
    /** The last event index handed out; 0 until read from storage. */
    public static int eventIndex;
    /** -1 until read from storage. */
    public static int firstActivate = -1;
    /** When the settings were last checked, -1 until read from storage. */
    public static long checkTime = -1L;
    /** The device clock's offset from the server's, in seconds. */
    public static long dts;

    public static synchronized TaggedLogger getLogger() {
        if (logger == null) logger = new TaggedLogger(0);
        return logger;
    }

    /** This app's version name. */
    public static String getAppVersion(Context context) {
        return DeviceUtils.getVersionName(context, context.getPackageName());
    }

    /** The SIM operator code (MCC+MNC), or null without a SIM. */
    public static String getOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return isNotEmpty(operator) ? operator : null;
    }

    /** The Android release and API level, such as "13,33". */
    public static String getOsInfo(Context context) {
        return Build.VERSION.RELEASE + "," + Build.VERSION.SDK_INT;
    }

    public static boolean isNotEmpty(String value) {
        return value != null && value.trim().length() != 0;
    }

    /** A value given in place of a default counts only when it is not blank. */
    public static boolean isValid(String value) {
        return isNotEmpty(value);
    }
}
