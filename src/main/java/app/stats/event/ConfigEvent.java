/*
 * Type 2 event that reports a remote config object. It sets "ncts" when the stored check time is
 * more than the threshold away from now, and lets an EventBuilder add its fields with no thread.
 * The check time lives in DeviceStateCache and is loaded from storage only while it is negative.
 */
package app.stats.event;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ReportedInfo;
import app.device.DeviceStateCache;
import app.device.DeviceUtils;
import app.device.EventBuilder;

public final class ConfigEvent extends BaseEvent
{

    public final EventBuilder sender;
    public JSONObject remoteConfig;

    public ConfigEvent(Context context, int i, JSONObject jsonobject, ReportedInfo info)
    {
        super(context, i, info);
        remoteConfig = null;
        sender = new EventBuilder(context);
        remoteConfig = jsonobject;
    }

    @Override
    public final int getType()
    {
        return 2;
    }

    @Override
    public final void fillJson(JSONObject jsonobject)
        throws JSONException
    {
        if (userInfo != null)
        {
            // Repeats the "ut" value writeTo already wrote, because fillJson runs after the common
            // fields.
            jsonobject.put("ut", userInfo.type);
        }
        if (remoteConfig != null)
        {
            jsonobject.put("cfg", remoteConfig);
        }
        if (DeviceStateCache.checkTime < 0L)
        {
            DeviceStateCache.checkTime = DeviceUtils.getLong(context, "mta.qq.com.checktime");
        }
        // More than a day since the last check
        if (Math.abs(System.currentTimeMillis() - DeviceStateCache.checkTime) > 0x5265c00L)
        {
            jsonobject.put("ncts", 1);
        }
        // Runs last, so any key it writes replaces one set above.
        sender.fillEvent(jsonobject, null);
    }
}
