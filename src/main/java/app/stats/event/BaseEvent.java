/*
 * Common base for analytics events, with shared state and a fixed call order. The constructor
 * records the context, a timestamp in seconds and the session index. It takes the channel, app
 * version and app key from global config, then lets any field of a supplied ReportedInfo that
 * passes isValid replace them. It also reads the custom uid and user info, draws a persisted
 * sequence number, and fills the static machineId when it is empty. writeTo puts these common
 * fields into a JSONObject and then calls the subclass's fillJson. toJsonString wraps writeTo. The
 * counters in DeviceStateCache are shared by all events and are only touched while holding that
 * class's lock.
 */
package app.stats.event;

import android.content.Context;

import app.core.ActionState;
import app.core.AnalyticsConfig;

import app.common.EventTypes;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ReportedInfo;
import app.device.DeviceStateCache;
import app.device.DeviceUtils;
import app.device.ReportHeader;
import app.util.JsonUtils;

public abstract class BaseEvent
{

    public static String machineId;
    public String appKey;
    public String appVersion;
    public String channel;
    public final Context context;
    public String customUid;
    public final int eventIndex;
    public ReportedInfo config;
    public boolean important;
    public final int sessionIndex;
    public final long timestamp;
    public ReportHeader userInfo;

    /**
     * Runs getType() while the subclass is still being built, so getType must return a constant
     * and must not read subclass fields.
     */
    public BaseEvent(Context context1, int i, ReportedInfo info)
    {
        appKey = null;
        userInfo = null;
        customUid = null;
        channel = null;
        appVersion = null;
        important = false;
        config = null;
        context = context1;
        timestamp = System.currentTimeMillis() / 1000L;
        sessionIndex = i;
        channel = AnalyticsConfig.getChannel(context1);
        appVersion = DeviceStateCache.getAppVersion(context1);
        appKey = AnalyticsConfig.getAppKey(context1);
        if (info != null)
        {
            config = info;
            if (DeviceStateCache.isValid(info.appKey))
            {
                appKey = info.appKey;
            }
            if (DeviceStateCache.isValid(info.channel))
            {
                channel = info.channel;
            }
            if (DeviceStateCache.isValid(info.appVersion))
            {
                appVersion = info.appVersion;
            }
            // Unlike the three string fields, important is copied from info even when it is false.
            important = info.important;
        }
        String s;
        if (context1 == null)
        {
            AnalyticsConfig.logger.logWarnObjectIfEnabled("Context for getCustomUid is null.");
            s = null;
        } else
        {
            // The custom uid is read from storage once, then cached in the static
            // AnalyticsConfig.customUid for every later event.
            if (AnalyticsConfig.customUid == null)
            {
                AnalyticsConfig.customUid = DeviceUtils.getString(context1, "MTA_CUSTOM_UID", "");
            }
            s = AnalyticsConfig.customUid;
        }
        customUid = s;
        userInfo = ActionState.getInstance(context1).getUserInfo(context1);
        // Type 9 events get the fixed index -1005 and do not advance the shared counter.
        if (getType() != 9)
        {
            synchronized (DeviceStateCache.class)
            {
                // The stored index is kept 1000 ahead and refreshed every 1000 events
                if (DeviceStateCache.eventIndex > 0)
                {
                    // Worked case: the first event in a process reads 5000 from storage, writes
                    // 6000 and takes index 5001. When the in-memory value later reaches 6000, 7000
                    // is stored and the event takes 6001. After a restart numbering resumes above
                    // any index already used, and up to 1000 numbers may be skipped.
                    if (DeviceStateCache.eventIndex % 1000 == 0)
                    {
                        try
                        {
                            // Once the value reaches 2147383647, 0 is stored instead, so numbering
                            // after a restart begins again near zero rather than overflowing int.
                            DeviceUtils.putInt(context1, DeviceStateCache.eventIndex < 2147383647 ? DeviceStateCache.eventIndex + 1000 : 0, "MTA_EVENT_INDEX");
                        }
                        catch (Throwable throwable)
                        {
                            // A failed write is only logged; the in-memory counter still advances.
                            DeviceStateCache.logger.logErrorThrowableIfEnabled(throwable);
                        }
                    }
                } else
                {
                    // First event in this process, or the counter is zero: load the stored value
                    // (0 if none) and store it plus 1000 before the increment below.
                    DeviceStateCache.eventIndex = DeviceUtils.getInt(context1, 0, "MTA_EVENT_INDEX");
                    DeviceUtils.putInt(context1, DeviceStateCache.eventIndex + 1000, "MTA_EVENT_INDEX");
                }
                DeviceStateCache.eventIndex = DeviceStateCache.eventIndex + 1;
                i = DeviceStateCache.eventIndex;
                eventIndex = i;
            }
        } else
        {
            eventIndex = -1005;
        }
        // machineId is static, so it is looked up at most while it is empty and is then shared by
        // all events; an id that fails isValid is replaced by "0".
        if (JsonUtils.isNullOrEmpty(machineId))
        {
            machineId = AnalyticsConfig.getMid(context1);
            if (!DeviceStateCache.isValid(machineId))
            {
                machineId = "0";
                return;
            }
        }
    }

    /**
     * Returns "" only if building or stringifying throws outside writeTo. writeTo swallows its own
     * errors, so a failure there yields a partial object instead.
     */
    public final String toJsonString()
    {
        String s;
        try
        {
            JSONObject jsonobject = new JSONObject();
            writeTo(jsonobject);
            s = jsonobject.toString();
        }
        catch (Throwable throwable)
        {
            return "";
        }
        return s;
    }

    /**
     * Any throwable stops filling silently, so every key after the failing step is absent.
     * fillJson runs last, so a subclass may overwrite any common key.
     */
    public final void writeTo(JSONObject jsonobject)
    {
        int i;
        try
        {
            JsonUtils.putString("ky", jsonobject, appKey);
            jsonobject.put("et", EventTypes.getCode(getType()));
            if (userInfo != null)
            {
                jsonobject.put("ui", userInfo.userId);
                JsonUtils.putString("mc", jsonobject, userInfo.mcCode);
                i = userInfo.type;
                jsonobject.put("ut", i);
                if (i == 0)
                {
                    // The first-activate flag is read once and then cleared in storage
                    synchronized (DeviceStateCache.class)
                    {
                        i = DeviceStateCache.firstActivate;
                        // -1 means not yet loaded in this process. With no stored value it reads
                        // as 1, the stored copy is then set to 0, and the in-memory 1 makes "ia"
                        // appear on every user-type-0 event for the rest of this process only.
                        if (i == -1)
                        {
                            DeviceStateCache.firstActivate = DeviceUtils.getInt(context, 1, "__MTA_FIRST_ACTIVATE__");
                            if (DeviceStateCache.firstActivate == 1)
                            {
                                DeviceUtils.putInt(context, 0, "__MTA_FIRST_ACTIVATE__");
                            }
                            i = DeviceStateCache.firstActivate;
                        }
                    }
                    if (i == 1)
                    {
                        jsonobject.put("ia", 1);
                    }
                }
            }
            JsonUtils.putString("cui", jsonobject, customUid);
            // Type 2 (ConfigEvent) leaves out app version and channel.
            if (getType() != 2)
            {
                JsonUtils.putString("av", jsonobject, appVersion);
                JsonUtils.putString("ch", jsonobject, channel);
            }
            if (important)
            {
                jsonobject.put("impt", 1);
            }
            JsonUtils.putString("mid", jsonobject, machineId);
            jsonobject.put("idx", eventIndex);
            jsonobject.put("si", sessionIndex);
            jsonobject.put("ts", timestamp);
            jsonobject.put("dts", DeviceStateCache.dts);
            fillJson(jsonobject);
        }
        catch (Throwable throwable) { }
    }

    public abstract int getType();

    public abstract void fillJson(JSONObject jsonobject)
        throws JSONException;
}
