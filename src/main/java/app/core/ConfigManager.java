package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/** The device's connection as events report it, read when asked for. */
public final class ConfigManager {
    /** 1 while the active network is Wi-Fi, else 0. */
    public int wifiMode;
    /** The active network's type name, such as "WIFI" or "MOBILE". */
    public String channel;
    /** The mobile network operator's name. */
    public String carrierName;

    private ConfigManager(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo network = cm == null ? null : cm.getActiveNetworkInfo();
            if (network != null && network.isConnected()) {
                channel = network.getTypeName();
                wifiMode = network.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
            }
        } catch (SecurityException e) {
            AnalyticsConfig.logger.logErrorThrowableIfEnabled(e);
        }
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        carrierName = tm == null ? null : tm.getNetworkOperatorName();
    }

    public static ConfigManager getInstance(Context context) {
        return new ConfigManager(context.getApplicationContext());
    }
}
