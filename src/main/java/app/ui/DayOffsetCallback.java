/*
 * Turns a tapped day tab into a day index and has UsageGridFragment load that day. Yesterday and
 * the day before are today's DateUtils.toDayIndex minus 1 and minus 2.
 */
package app.ui;

import java.util.Date;

import callbacks.ToggleCallback;

import app.apptimer.DateUtils;

import cn.talbero.client.R;

import toggles.ToggleItem;

public final class DayOffsetCallback implements ToggleCallback {
    public final UsageGridFragment target;

    public DayOffsetCallback(UsageGridFragment target) {
        this.target = target;
    }

    @Override
    public final Object invoke(Object event, Object checked) {
        UsageGridFragment view = target;
        int id = ((ToggleItem) event).id;
        int targetDay;
        //按所选标签页计算目标日期
        if (id == R.id.day_before_yesterday) {
            targetDay = DateUtils.toDayIndex(new Date()) - 2;
        } else if (id == R.id.day_today) {
            targetDay = DateUtils.toDayIndex(new Date());
        } else if (id == R.id.day_yesterday) {
            targetDay = DateUtils.toDayIndex(new Date()) - 1;
        } else {
            // A toggle id other than the three day tabs loads nothing.
            return null;
        }
        view.loadDay(targetDay);
        return null;
    }
}
