package app.ui;

import android.content.Context;

import app.apptimer.ApiTask;
import app.apptimer.DateUtils;

import cn.talbero.client.UcaUserProfileActivity;

import org.json.JSONObject;

/**
 * The usage of a user's first device (`…/api/devices/stat` with device_id), asked for by
 * MultiCallback kind 7 once the profile is shown: today's, the last 7 days' and the total uptime
 * (ms) go into the profile screen's three usage fields.
 */
public final class UserUsageTask extends ApiTask {
    public final UcaUserProfileActivity activity;

    public UserUsageTask(Context context, UcaUserProfileActivity activity, int mode) {
        super(context, null, mode);
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject result) {
        activity.todayUseView.setText(DateUtils.formatHoursMinutes(result.optLong("today")));
        activity.weekUseView.setText(DateUtils.formatHoursMinutes(result.optLong("week")));
        activity.totalUseView.setText(DateUtils.formatHoursMinutes(result.optLong("total")));
    }
}
