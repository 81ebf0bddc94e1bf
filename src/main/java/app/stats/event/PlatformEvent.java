/*
 * Type 8 event reporting platform details: the carrier name is taken from ConfigManager when each
 * event is built. The OS string is static and is fetched on the first construction only, then
 * shared by all instances.
 */
package app.stats.event;

import android.content.Context;

import app.core.ConfigManager;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ReportedInfo;
import app.device.DeviceStateCache;
import app.util.JsonUtils;

public final class PlatformEvent extends BaseEvent
{

    public static String osInfo;
    public String carrier;
    public String spValue;

    public PlatformEvent(Context context, int i, ReportedInfo info)
    {
        super(context, i, info);
        carrier = null;
        spValue = null;
        carrier = ConfigManager.getInstance(context).carrierName;
        if (osInfo == null)
        {
            osInfo = DeviceStateCache.getOsInfo(context);
        }
    }

    @Override
    public final int getType()
    {
        return 8;
    }

    @Override
    public final void fillJson(JSONObject jsonobject)
        throws JSONException
    {
        JsonUtils.putString("op", jsonobject, osInfo);
        JsonUtils.putString("cn", jsonobject, carrier);
        // A null spValue removes "sp" under org.json rather than writing JSON null.
        jsonobject.put("sp", spValue);
    }

}
