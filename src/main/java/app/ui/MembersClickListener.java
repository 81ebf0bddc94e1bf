/*
 * Handles the members screen buttons by variant: 0 opens the friend picker, 1 steps the calendar
 * back one day, and any other value steps it forward one day, each step reloading uptime with
 * true.
 */
package app.ui;

import android.view.View;

import cn.talbero.client.UcaMembersActivity;

import java.util.Calendar;

public final class MembersClickListener implements View.OnClickListener {

    public final int variant;
    public final UcaMembersActivity activity;

    public MembersClickListener(UcaMembersActivity activity, int variant) {
        this.variant = variant;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (variant) {
            case 0:
                activity.openFriendPicker();
                break;
            case 1:
                // Calendar.add rolls across month and year ends, e.g. 1 March minus one day gives
                // the last day of February.
                activity.calendar.add(Calendar.DAY_OF_MONTH, -1);
                UcaMembersActivity.loadUptime(activity, true);
                break;
            default:
                activity.calendar.add(Calendar.DAY_OF_MONTH, 1);
                UcaMembersActivity.loadUptime(activity, true);
                break;
        }
    }
}
