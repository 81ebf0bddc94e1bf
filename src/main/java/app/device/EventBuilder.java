/*
 * Builds the device-and-network section of outgoing analytics events. All instances share one
 * DeviceInfo, created lazily under the class lock. Each instance adds its own network type and
 * channel, read at construction. fillEvent merges these into a content object and attaches it to
 * the caller's event.
 */
package app.device;

import android.content.Context;
import android.telephony.TelephonyManager;

import app.compat.TaggedLogger;
import app.core.ConfigManager;
import app.device.DeviceUtils;

import org.json.JSONObject;

public final class EventBuilder {
    /**
     * Shared by all instances and built by the first constructor call that finds it null.
     */
    public static DeviceInfo deviceInfo;
    public static final TaggedLogger logger = DeviceStateCache.getLogger();
    /**
     * Process-wide extra attributes, attached to each event as "eva" whenever they are non-empty.
     */
    public static final JSONObject extraInfo = new JSONObject();
    public Integer networkType = null;
    public String channel = null;

    public EventBuilder(Context context) {
        try {
            // Locking on the class stops concurrent constructors from building two DeviceInfo
            // objects.
            synchronized (EventBuilder.class) {
                if (deviceInfo == null) {
                    deviceInfo = new DeviceInfo(context.getApplicationContext());
                }
            }
            Integer type = null;
            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getApplicationContext().getSystemService("phone");
                if (telephonyManager != null) {
                    type = Integer.valueOf(telephonyManager.getNetworkType());
                }
            } catch (Throwable t) {
            }
            // Stays null if the telephony service is missing or throws, and then "tn" is omitted.
            this.networkType = type;
            this.channel = ConfigManager.getInstance(context).channel;
        } catch (Throwable t) {
            logger.logErrorThrowableIfEnabled(t);
        }
    }

    /**
     * With no thread, the content goes under "ev" as a JSON object. With a thread, it goes under
     * "errkv" as a JSON string. Any failure is logged, and the event keeps whatever keys were
     * already put.
     */
    public final void fillEvent(JSONObject event, Thread thread) {
        JSONObject content = new JSONObject();
        Object value = content;
        try {
            if (deviceInfo != null) {
                deviceInfo.fillDeviceInfo(content, thread);
            }
            DeviceUtils.putString("cn", content, this.channel);
            if (this.networkType != null) {
                content.put("tn", this.networkType);
            }
            // Error reports carry the content as a string
            String key;
            if (thread == null) {
                key = "ev";
            } else {
                key = "errkv";
                value = content.toString();
            }
            event.put(key, value);
            if (extraInfo != null && extraInfo.length() > 0) {
                event.put("eva", extraInfo);
            }
        } catch (Throwable t) {
            logger.logErrorThrowableIfEnabled(t);
        }
    }
}
