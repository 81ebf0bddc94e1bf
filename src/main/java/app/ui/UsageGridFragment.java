package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.apptimer.DateUtils;
import app.model.AppEventRecord;
import app.storage.AppEventStore;

import toggles.ToggleItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The usage grid (drawer item 719): one row per app used on the selected day, one cell per hour,
 * each cell as dark as the minutes the app was in the foreground in that hour. Three choices pick
 * the day before yesterday, yesterday or today through DayOffsetCallback.
 */
public class UsageGridFragment extends Fragment {
    public int selectedDay = DateUtils.toDayIndex(new Date());
    public LinearLayout gridView;
    public TextView summaryView;

    public UsageGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = requireContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        // The ids are the ones DayOffsetCallback maps to day offsets.
        RadioGroup days = new RadioGroup(context);
        days.setOrientation(RadioGroup.HORIZONTAL);
        days.addView(dayChoice(context, 2131296913, "前天"));
        days.addView(dayChoice(context, 2131296915, "昨天"));
        days.addView(dayChoice(context, 2131296914, "今天"));
        days.check(2131296914);
        final DayOffsetCallback callback = new DayOffsetCallback(this);
        days.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                callback.invoke(new ToggleItem(checkedId), Boolean.TRUE);
            }
        });
        root.addView(days);

        summaryView = new TextView(context);
        root.addView(summaryView);

        ScrollView scroll = new ScrollView(context);
        gridView = new LinearLayout(context);
        gridView.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(gridView);
        root.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadDay(selectedDay);
    }

    private static RadioButton dayChoice(Context context, int id, String text) {
        RadioButton button = new RadioButton(context);
        button.setId(id);
        button.setText(text);
        return button;
    }

    /** Shows the given day index (DateUtils.toDayIndex) and remembers it as selectedDay. */
    public void loadDay(int day) {
        selectedDay = day;
        if (gridView == null) {
            return;
        }
        Context context = requireContext();
        AppEventStore store = new AppEventStore(context, 0);
        ArrayList events = store.queryAppEventsByDay(day, day);
        long dayStart = DateUtils.daysAgoDate(day).getTime();
        long dayEnd = DateUtils.daysAgoDate(day + 1).getTime();

        // Per app (in order of first use) the foreground milliseconds of each hour of the day.
        LinkedHashMap<String, long[]> hours = new LinkedHashMap<>();
        LinkedHashMap<String, String> names = new LinkedHashMap<>();
        long total = 0;
        Calendar calendar = Calendar.getInstance();
        for (Object o : events) {
            AppEventRecord event = (AppEventRecord) o;
            long start = Math.max(event.startTime, dayStart);
            long end = Math.min(event.endTime, dayEnd);
            if (end <= start) {
                continue;
            }
            long[] slots = hours.get(event.packageName);
            if (slots == null) {
                slots = new long[24];
                hours.put(event.packageName, slots);
                names.put(event.packageName, event.name == null ? event.packageName : event.name);
            }
            total += end - start;
            while (start < end) {
                calendar.setTimeInMillis(start);
                int hour = calendar.get(Calendar.HOUR_OF_DAY);
                calendar.set(Calendar.MINUTE, 0);
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                calendar.add(Calendar.HOUR_OF_DAY, 1);
                long next = Math.min(calendar.getTimeInMillis(), end);
                slots[hour] += next - start;
                start = next;
            }
        }

        summaryView.setText(DateUtils.formatChineseMonthDay(DateUtils.daysAgoDate(day)) + "  " + DateUtils.formatDuration(total));
        gridView.removeAllViews();
        float density = context.getResources().getDisplayMetrics().density;
        int cellHeight = (int) (20 * density);
        for (Map.Entry<String, long[]> entry : hours.entrySet()) {
            TextView label = new TextView(context);
            label.setText(names.get(entry.getKey()));
            gridView.addView(label);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            long[] slots = entry.getValue();
            for (int hour = 0; hour < 24; hour++) {
                TextView cell = new TextView(context);
                cell.setGravity(Gravity.CENTER);
                cell.setTextSize(8);
                // 60 minutes in an hour is the darkest cell; an unused hour stays light grey.
                int alpha = (int) Math.min(255, 30 + slots[hour] * 225 / 3600000L);
                cell.setBackgroundColor(slots[hour] > 0 ? Color.argb(alpha, 33, 150, 243) : 0xFFEFEFEF);
                cell.setText(slots[hour] > 0 ? String.valueOf((slots[hour] + 59999) / 60000) : "");
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cellHeight, 1f);
                params.setMargins(1, 1, 1, 1);
                row.addView(cell, params);
            }
            gridView.addView(row);
        }
        if (hours.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("暂时没有数据");
            gridView.addView(empty);
        }
    }
}
