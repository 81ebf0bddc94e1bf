/*
 * Handles the members uptime reply. onSuccess reads each result's device_id and uptime and credits
 * it to the first member whose deviceIds contain that device. It then clamps updatedAt, sorts the
 * members with SortComparator kind 2 and refreshes the list. showRefresh decides whether the swipe
 * spinner is stopped, on success as on error.
 */
package app.ui;

import android.content.Context;

import app.apptimer.ApiTask;

import app.compat2.ClickHandler;

import cn.talbero.client.UcaMembersActivity;

import app.model.MemberItem;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MembersFetchCallback extends ApiTask {

    public final UcaMembersActivity activity;
    public final boolean showRefresh;

    public MembersFetchCallback(UcaMembersActivity a, Context ctx, boolean showRefresh) {
        super(ctx, null, 1);
        activity = a;
        this.showRefresh = showRefresh;
    }

    @Override
    public final void handleError(JSONObject error) {
        // The base handling runs first; optString yields an empty string when "msg" is absent.
        super.handleError(error);
        if (showRefresh) {
            activity.swipeRefresh.setRefreshing(false);
        }
        UcaMembersActivity act = activity;
        String msg = error.optString("msg");
        ClickHandler handler = new ClickHandler(9, this);
        androidx.lifecycle.k_2.y(act, act.container, msg, handler);
    }

    @Override
    public final void onSuccess(JSONObject result) {
        boolean refresh = showRefresh;
        if (refresh) {
            activity.swipeRefresh.setRefreshing(false);
        }
        UcaMembersActivity act;
        act = activity;
        androidx.lifecycle.k_2.o(act.container);
        act.updateDateHeader();

        try {
            JSONArray results = result.getJSONArray("results");
            int i = 0;
            while (i < results.length()) {
                JSONObject entry = results.getJSONObject(i);
                String deviceId = entry.getString("device_id");
                long uptime = entry.getLong("uptime");

                // updatedAt ends as the largest uptime seen, or its earlier value if that was
                // larger.
                long current = Math.max(act.updatedAt, uptime);
                act.updatedAt = current;

                // Credit the uptime to the first member that owns this device
                int j = 0;
                // The labelled break stops at the first match, so a device listed under two
                // members counts for only one of them.
                members:
                while (j < act.memberAdapter.getCount()) {
                    MemberItem member = (MemberItem) act.memberAdapter.getItem(j);
                    int k = 0;
                    while (true) {
                        String[] devices = member.deviceIds;
                        if (k >= devices.length) break;

                        String currentDevId = devices[k];
                        if (currentDevId.equals(deviceId)) {
                            Object statObj = member.stat;
                            DeviceStat stat;
                            // Stats live on the member and are created on first use; they are
                            // never reset here, so a second reply over the same items adds to the
                            // earlier counts. Example: results of 1000 and 2500 for one member's
                            // devices give count 2 and lastSeenMillis 3500.
                            if (statObj == null) {
                                stat = new DeviceStat();
                            } else {
                                stat = (DeviceStat) statObj;
                            }
                            stat.count++;
                            stat.lastSeenMillis += uptime;
                            member.stat = stat;
                            break members;
                        }
                        k++;
                    }
                    j++;
                }
                i++;
            }

            // Keep the value between 2 and 8 hours
            long min = Math.min(Math.max(act.updatedAt, 7200000L), 28800000L);
            act.updatedAt = min;

            // Sorting comes after all results are credited, since kind 2 orders by these stats.
            act.memberAdapter.sort(new SortComparator(2, this));
            act.memberAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
