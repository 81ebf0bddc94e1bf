package app.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import app.compat.TaggedLogger;
import app.device.DeviceStateCache;
import app.device.DeviceUtils;

/** The statistics settings: app key and channel from the manifest, the QQ account, the custom user id, the device id. */
public final class AnalyticsConfig {
    public static final TaggedLogger logger = DeviceStateCache.getLogger();
    /** The QQ account events carry unless one is stored under "mta.acc.qq". */
    public static String qqAccount = "";
    /** The custom user id, read once from storage. */
    public static String customUid;

    /** The app key: manifest meta-data TA_APPKEY. */
    public static String getAppKey(Context context) {
        return getMetaData(context, "TA_APPKEY");
    }

    /** The install channel: manifest meta-data InstallChannel. */
    public static String getChannel(Context context) {
        return getMetaData(context, "InstallChannel");
    }

    /** The id this device reports under. */
    public static String getMid(Context context) {
        return DeviceUtils.getDeviceId(context);
    }

    private static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(name);
            return value == null ? null : value.toString();
        } catch (PackageManager.NameNotFoundException e) {
            logger.logErrorThrowableIfEnabled(e);
            return null;
        }
    }
}
