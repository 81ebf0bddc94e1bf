package app.core;

import android.content.Context;

import app.device.DeviceUtils;
import app.device.ReportHeader;

/** Who the events are reported for: this device's id, user type 0 on the install's first run and 1 after. */
public final class ActionState {
    private static ActionState instance;
    private ReportHeader userInfo;

    public static synchronized ActionState getInstance(Context context) {
        if (instance == null) instance = new ActionState();
        return instance;
    }

    public synchronized ReportHeader getUserInfo(Context context) {
        if (userInfo == null) {
            int type = DeviceUtils.getInt(context, 0, "__MTA_USER_SEEN__");
            if (type == 0) DeviceUtils.putInt(context, 1, "__MTA_USER_SEEN__");
            userInfo = new ReportHeader(type, AnalyticsConfig.getMid(context), null);
        }
        return userInfo;
    }
}
