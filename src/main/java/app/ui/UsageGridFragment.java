/*
 * Builds a per-app, per-hour breakdown of one day's foreground time from AppEventStore and draws
 * it as label and cell rows in a LinearLayout. loadDay does all of it: it reads the day's events,
 * drops ignored apps while the box is checked, clips each event to the day and splits it over hour
 * slots, then rebuilds the views. The day toggles and the hide box call back into loadDay, and
 * onViewCreated must run before anything is drawn, since gridView stays null until then.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import app.apptimer.DateUtils;
import app.model.AppEventRecord;
import app.model.AppRecord;
import app.storage.AppEventStore;
import app.storage.AppRecordStore;

import cn.talbero.client.R;

import com.savvyapps.togglebuttonlayout.ToggleButtonLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The usage grid (drawer item 719): one row per app used on the selected day, one cell per hour,
 * each cell as dark as the minutes the app was in the foreground in that hour. Three toggles pick
 * the day before yesterday, yesterday or today through DayOffsetCallback; a box hides the apps
 * marked ignored (CheckedChangeHandler mode 0 reloads the day).
 */
public class UsageGridFragment extends Fragment {
    /**
     * Starts at today's day index, taken when the fragment object is created.
     */
    public int selectedDay = DateUtils.toDayIndex(new Date());
    public LinearLayout gridView;
    public CheckBox hideIgnored;
    public TextView summaryView;

    public UsageGridFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_usage_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle("使用时段");
        ToggleButtonLayout days = view.findViewById(R.id.day_toggles);
        days.d(R.id.day_today, true);
        days.setOnToggledListener(new DayOffsetCallback(this));
        hideIgnored = view.findViewById(R.id.hide_ignored);
        hideIgnored.setOnCheckedChangeListener(new CheckedChangeHandler(0, this));
        summaryView = view.findViewById(R.id.grid_summary);
        gridView = view.findViewById(R.id.grid);
        loadDay(selectedDay);
    }

    /** Shows the given day index (DateUtils.toDayIndex) and remembers it as selectedDay. */
    public void loadDay(int day) {
        // selectedDay is stored before the null check, so a day picked before the views exist is
        // kept and drawn by the loadDay call in onViewCreated.
        selectedDay = day;
        if (gridView == null) {
            return;
        }
        Context context = requireContext();
        AppEventStore store = new AppEventStore(context, 0);
        ArrayList events = store.queryAppEventsByDay(day, day);
        // The apps marked ignored in t_app, left out while the box is checked.
        HashSet<String> ignored = new HashSet<>();
        if (hideIgnored.isChecked()) {
            AppRecordStore apps = new AppRecordStore(context, 0);
            for (AppRecord app : apps.getAllApps(true)) {
                if (app.black) {
                    ignored.add(app.packageName);
                }
            }
        }
        // Events are clipped to the window from dayStart to dayEnd; one that lies wholly outside
        // it gives end <= start below and is skipped.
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
            if (end <= start || ignored.contains(event.packageName)) {
                continue;
            }
            long[] slots = hours.get(event.packageName);
            if (slots == null) {
                slots = new long[24];
                hours.put(event.packageName, slots);
                // The shown name comes from the first event of that package and falls back to the
                // package name when that event has no name.
                names.put(event.packageName, event.name == null ? event.packageName : event.name);
            }
            // total adds the clipped time of every app shown, so ignored apps are left out of the
            // summary too.
            total += end - start;
            // Walks the event hour by hour, each step cutting at the next full hour or at the
            // event end. Example: 9:40 to 11:10 adds 20 min to hour 9, 60 to hour 10 and 10 to
            // hour 11.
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
        // The old rows are removed first so each reload replaces the grid instead of adding to it.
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
                // Minutes are rounded up, so 61 seconds shows as 2 and any use shows at least 1.
                cell.setText(slots[hour] > 0 ? String.valueOf((slots[hour] + 59999) / 60000) : "");
                // Width 0 with weight 1 makes the 24 cells share the row width equally.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, cellHeight, 1f);
                params.setMargins(1, 1, 1, 1);
                row.addView(cell, params);
            }
            gridView.addView(row);
        }
        // Also the result when every event was clipped away or belonged to an ignored app.
        if (hours.isEmpty()) {
            TextView empty = new TextView(context);
            empty.setText("暂时没有数据");
            gridView.addView(empty);
        }
    }
}
