/*
 * Event of type 9 that reports the app key under "actky"; its shared static ReportedInfo supplies
 * the key used for the base "ky" field, and ErrorEvent's first constructor reuses that same info.
 */
package app.stats.event;

import android.content.Context;

import org.json.JSONObject;

import app.core.AnalyticsConfig;
import app.util.JsonUtils;
import app.core.ReportedInfo;

public final class AppKeyEvent extends BaseEvent
{

    /**
     * Shared by every AppKeyEvent and by ErrorEvent's first constructor, and its fields are
     * mutable, so a change here applies to every event built afterwards.
     */
    public static final ReportedInfo appKeyInfo = new ReportedInfo();

    static 
    {
        appKeyInfo.appKey = "YOUR_MTA_APP_KEY";
    }

    public AppKeyEvent(Context context)
    {
        super(context, 0, appKeyInfo);
    }

    @Override
    public final int getType()
    {
        return 9;
    }

    @Override
    public final void fillJson(JSONObject jsonobject)
    {
        // This takes the key from AnalyticsConfig, while the base "ky" field takes the appKeyInfo
        // key whenever that key passes DeviceStateCache.isValid.
        JsonUtils.putString("actky", jsonobject, AnalyticsConfig.getAppKey(context));
    }
}
