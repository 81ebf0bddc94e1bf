/*
 * Draws a usage pie chart for the inclusive day range startDay..endDay. Events from AppEventStore
 * are cut at hour boundaries and kept when they overlap the range. AppRecordStore fills in name,
 * icon, color, energy label and category, and pieces are grouped into slices by the key mode
 * selects. Each slice's pieces are merged per package into sorted AppItem lists; outside modes 3
 * and 4, slices under 3% are folded into one combined entry. Each slice then gets a per-mode
 * color, and the centre text shows time and t_phone_event count per day. updateChart runs on
 * activity creation and again when onActivityResult gets RESULT_OK for request code 1100.
 */
package app.ui;

import static android.graphics.Color.HSVToColor;
import static android.graphics.Color.parseColor;
import static android.text.Html.fromHtml;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.apptimer.DateUtils;
import app.storage.AppEventStore;
import app.storage.AppRecordStore;
import app.storage.UsageDatabase;
import app.wrapper.TaggedWrapper;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import app.model.AppEventRecord;
import app.model.AppRecord;

import app.util.DensityUtils;

import app.palette.PaletteBuilder;
import app.palette.PaletteResult;

import cn.talbero.client.EditLocalAppActivity;
import cn.talbero.client.R;

import com.github.mikephil.charting.charts.PieChart;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UsagePieFragment extends Fragment {
    /**
     * Fallback color for slices with no mapped color, and for index 0 in category mode.
     */
    public static final int GRAY = parseColor("#cccccc");
    /**
     * Used only as the empty color of the placeholder slice drawn when nothing is in range.
     */
    public static final int LIGHT_GRAY = parseColor("#efefef");

    public PieChart pieChart;

    /**
     * Picks the slice key in updateChart: 1 app name, 2 energy label, 3 category, 4 hour of day.
     * Only mode 1 draws value labels.
     */
    public int mode = 1;
    /**
     * startDay and endDay bound the range inclusively, and both start at today's index, so a new
     * fragment shows one day.
     */
    public int startDay = DateUtils.toDayIndex(new Date());
    public int endDay = DateUtils.toDayIndex(new Date());

    public View rootView;

    /**
     * mode maps to the extra "mode": 1 and 4 give LIMIT, 2 gives ENERGY, 3 gives CATEGORY. Mode 0
     * throws NullPointerException, and any other value sends no mode extra.
     */
    public static void startEditLocalApp(FragmentActivity activity, String packageName, int mode) {
        Intent intent = new Intent(activity, EditLocalAppActivity.class);
        intent.putExtra("package_name", packageName);
        if (mode == 0) {
            throw new NullPointerException();
        }
        switch (mode - 1) {
            case 0:
                intent.putExtra("mode", "LIMIT");
                break;
            case 1:
                intent.putExtra("mode", "ENERGY");
                break;
            case 2:
                intent.putExtra("mode", "CATEGORY");
                break;
            case 3:
                intent.putExtra("mode", "LIMIT");
                break;
        }
        // Request code 1100 is the one onActivityResult checks before redrawing.
        activity.startActivityForResult(intent, 1100);

    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_pie, container, false);

        pieChart = (PieChart) rootView.findViewById(R.id.chart1);

        return rootView;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results leave the chart as it is.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }


        switch (requestCode) {
            case 1100:
                updateChart();
                break;
        }
    }


    @Override
    public final void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // pieChart is assigned in onCreateView, which runs before this callback, so the chart
        // exists here.
        updateChart();
    }

    public final void updateChart() {
        AppEventStore appEventStore = new AppEventStore(getContext(), 0);
        ArrayList<AppEventRecord> appEvents = appEventStore.queryAppEventsByDay(startDay, endDay);
        List<AppUsageInfo> displayList = new ArrayList<>();

        for (AppEventRecord app : appEvents) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(app.startTime);

            // hourOrign counts hours from the day index, so adding i walks forward hour by hour
            // across midnight.
            int hourOrign = DateUtils.toDayIndex(calendar.getTime()) * 24 + calendar.get(Calendar.HOUR_OF_DAY);

            // count is whole hours of duration plus one. For startTime 5400000 and endTime
            // 11400000, 6000000 / 3600000 = 1, so count is 2.
            int count = (int) ((app.endTime - app.startTime) / 3600000 + 1);
            for (int i = 0; i < count; i++) {
                AppUsageInfo usageInfo = new AppUsageInfo(app.packageName);
                long st = app.startTime;
                long ed = app.endTime;
                if (i > 0) {
                    // Pieces after the first begin on an hour boundary. In the example, piece 0
                    // ends at floor(9000000 / 3600000) * 3600000 = 7200000, and piece 1 runs from
                    // 7200000 to 11400000.
                    st = ((app.startTime + i * 3600000L) / 3600000) * 3600000;
                }

                if (i < count - 1) {
                    ed = ((app.startTime + (i + 1) * 3600000L) / 3600000) * 3600000;
                }
                // flags holds the piece's hour of day. With a non-negative day index, a start hour
                // of 23 and i = 1 gives 0.
                usageInfo.flags = (hourOrign + i) % 24;
                usageInfo.lastUsedMillis = ed - st;

                usageInfo.appName = app.name;
                //只保留与所选日期范围有交集的时段
                if (ed > DateUtils.daysAgoDate(startDay).getTime() && st < DateUtils.daysAgoDate(endDay + 1).getTime()) {
                    displayList.add(usageInfo);
                }
            }
        }
        //填充app信息
        AppRecordStore appRecordDb = new AppRecordStore(getContext(), 0);
        ArrayList<AppRecord> allApps = appRecordDb.getAllApps(true);
        String categorys[] = getContext().getResources().getStringArray(R.array.category);
        int categoryIds[] = getContext().getResources().getIntArray(R.array.category_ids);
        // Each piece takes the first AppRecord with its package. A piece with no record keeps the
        // event's name and gets no icon, summary or category here.
        for (AppUsageInfo usageInfo : displayList) {
            for (AppRecord app : allApps) {
                if (!app.packageName.equals(usageInfo.packageName)) {
                    continue;
                }
                usageInfo.appName = app.name;
                usageInfo.icon = appRecordDb.getIcon(app.packageName);
                // launchCount carries the record's color, not a count; it is later copied into
                // AppItem.color and used in mode 1.
                usageInfo.launchCount = app.color;
                // Energy values other than 1, 0 and -1 leave summary unset.
                switch (app.energy) {
                    case 1:
                        usageInfo.summary = "正能量";
                        break;
                    case 0:
                        usageInfo.summary = "中立";
                        break;
                    case -1:
                        usageInfo.summary = "负能量";
                        break;
                }

                // category_ids and category are parallel arrays: the name is taken at the index
                // where the id matches.
                for (int i = 0; i < categoryIds.length; i++) {
                    if (categoryIds[i] == app.category) {
                        usageInfo.category = categorys[i];
                        break;
                    }
                }
                break;
            }
        }

        List<PieEntry> pieData = new ArrayList<>();
        PieEntry fragmentInfo;
        for (AppUsageInfo usageInfo : displayList) {
            String sliceTitle = null;
            // The slice title is the key for the current mode; any mode outside 1 to 4 leaves it
            // null.
            switch (mode - 1) {
                case 0:
                    sliceTitle = usageInfo.appName;
                    break;
                case 1:
                    sliceTitle = usageInfo.summary;
                    break;
                case 2:
                    sliceTitle = usageInfo.category;
                    break;
                case 3:
                    sliceTitle = usageInfo.flags + "时";
                    break;
            }
            boolean IS_FIND = false;

            // A piece with a title already present adds its duration to that slice and joins its
            // item list.
            for (PieEntry info : pieData) {
                if (info.title.equals(sliceTitle)) {
                    info.value += usageInfo.lastUsedMillis;
                    ((List<AppUsageInfo>) info.items).add(usageInfo);
                    IS_FIND = true;
                    break;
                }
            }

            if (!IS_FIND) {
                //把这一条放到饼图中
                fragmentInfo = new PieEntry(sliceTitle, usageInfo.lastUsedMillis);
                // A new slice takes the icon of its first piece, scaled to 16 dp square; a piece with
                // no app record has none.
                Bitmap image = usageInfo.icon;
                if (image != null) {
                    image = Bitmap.createScaledBitmap(image, DensityUtils.dpToPx(getContext(), 16f), DensityUtils.dpToPx(getContext(), 16f), false);
                    fragmentInfo.icon = new BitmapDrawable(getResources(), image);
                }
                List<AppUsageInfo> items = new ArrayList<>();
                items.add(usageInfo);
                fragmentInfo.items = items;
                pieData.add(fragmentInfo);
            }
        }

        //按时间排序
        for (PieEntry info : pieData) {
            // Pieces are replaced by one AppItem per package, summing usedTime. Label, icon and
            // color come from the first piece of that package.
            List<AppUsageInfo> items = (List<AppUsageInfo>) info.items;
            List<AppItem> items2 = new ArrayList<>();
            for (AppUsageInfo item : items) {
                boolean IS_FIND = false;
                for (AppItem appItem : items2) {
                    if (appItem.packageName.equals(item.packageName)) {
                        appItem.usedTime += item.lastUsedMillis;
                        IS_FIND = true;
                        break;
                    }
                }
                if (!IS_FIND) {
                    AppItem item2 = new AppItem(item.packageName);
                    item2.label = item.appName;
                    item2.icon = item.icon;
                    item2.usedTime = item.lastUsedMillis;
                    item2.color = item.launchCount;
                    items2.add(item2);
                }
            }

            info.items = items2;
            // Slice item lists use AppUsageComparator(0), while the combined entry below uses
            // AppUsageComparator(1).
            Collections.sort(items2, new AppUsageComparator(0));
        }

        // A slice is folded into the combined entry when its share of the total is below this
        // fraction. A threshold of 0 in modes 3 and 4 folds no slice with a non-negative value.
        float spaceSize = 0.03f;
        if (mode == 4) {
            spaceSize = 0;
        }
        if (mode == 3) {
            spaceSize = 0;
        }

        //省略不显示
        float total = 0f;
        for (PieEntry info : pieData) {
            total += info.value;
        }

        // With a zero total, nothing is folded, which also avoids dividing by zero below.
        if (total > 0) {
            List<AppItem> others = new ArrayList<>();
            PieEntry other = new PieEntry(others);
            long othersTotal = 0;

            //找到要合并的切片
            for (Iterator<PieEntry> i = pieData.iterator(); i.hasNext(); ) {
                PieEntry slice = i.next();
                // For example, with a total of 36000000 ms (10 h), a 720000 ms slice has a share
                // of 0.02, under 0.03, so it is folded.
                if (slice.value / total < spaceSize) {
                    //把这个小切片的标签加入到other标签中
                    for (AppItem item : (List<AppItem>) slice.items) {
                        boolean IS_FIND = false;
                        for (AppItem fitem : others) {
                            if (fitem.packageName.equals(item.packageName)) {
                                IS_FIND = true;
                                fitem.usedTime += item.usedTime;
                                break;
                            }
                        }

                        if (!IS_FIND) {
                            AppItem item2 = new AppItem(item.packageName);
                            item2.label = item.label;
                            item2.icon = item.icon;
                            item2.usedTime = item.usedTime;
                            others.add(item2);
                        }


                        // othersTotal adds every folded item, so the combined value equals the sum
                        // of the removed slices.
                        othersTotal += item.usedTime;
                    }


                    // Removal goes through the iterator, since removing from pieData directly
                    // while looping would throw ConcurrentModificationException.
                    i.remove();
                }
            }

            //合并后
            Collections.sort(others, new AppUsageComparator(1));
            // The combined entry is added only when at least one slice was folded.
            if (!others.isEmpty()) {
                other.value = othersTotal;
                pieData.add(other);
            }
        }

        PieDataSet dataSet = new PieDataSet(pieData);
        dataSet.sliceSpace = DensityUtils.dpToPx(getContext(), 2.0f);
        dataSet.selectionShift = DensityUtils.dpToPx(getContext(), 60.0f);
        dataSet.valueLinePart1Offset = 0.3f;
        dataSet.valueLinePart2Offset = 0.3f;
        dataSet.valueTextOffset = DensityUtils.dpToPx(getContext(), 10.0f);
        dataSet.labelPosition = 2;
        // Values are drawn only in mode 1, the per-app view.
        dataSet.drawValues = mode == 1;
        dataSet.valueLineColor = parseColor("#666666");
        dataSet.valueTextColors.clear();
        dataSet.valueTextColors.add(parseColor("#666666"));
        dataSet.valueFormatter = new ChartAxisFormatter(this, 1);

        //设置颜色
        final HashMap<String, Integer> colorMap = new HashMap<>();
        List<Integer> colors = new ArrayList<>();
        switch (mode - 1) {
            case 0:
                for (PieEntry info : pieData) {
                    List<AppItem> items = (List<AppItem>) info.items;
                    // Only slices with exactly one AppItem get a mapped color in this mode; other
                    // slices fall back to GRAY.
                    if (items != null && items.size() == 1) {
                        Bitmap bitmap = ((AppItem) items.get(0)).icon;
                        PaletteResult palette = new PaletteBuilder(bitmap).generate();
                        int color = ((AppItem) items.get(0)).color;
                        // A record color of 0 means none is set, so the icon's dominant swatch is
                        // used, or GRAY when the palette has none.
                        if (color == 0) {
                            color = GRAY;
                            if (palette.dominantSwatch != null) {
                                color = palette.dominantSwatch.color;
                            }
                        }
                        colorMap.put(info.title, color);
                    }
                }
                break;
            case 1:
                colorMap.put("正能量", HSVToColor(new float[]{136, 0.7f, 0.80f}));
                colorMap.put("中立", HSVToColor(new float[]{213, 0.74f, 0.61f}));
                colorMap.put("负能量", HSVToColor(new float[]{360, 0.92f, 0.88f}));
                break;
            case 2:
                String[] categoryNames = getContext().getResources().getStringArray(R.array.category);
                for (int i = 0; i < categoryNames.length; i++) {
                    int color;
                    if (i == 0) {
                        color = GRAY;
                    } else {
                        //颜色可以多一些
                        color = HSVToColor(new float[]{360.0f * i / categoryNames.length, 0.6f, 0.6f});
                    }
                    colorMap.put(categoryNames[i], color);
                }
                break;
            case 3:
                for (int i = 0; i < 6; i++) {
                    // The hours form four blocks of six with hues 295, 10, 101 and 197. Saturation
                    // and value rise 0.05 per hour inside a block, so 9时 gets hue 10 with 0.85 and
                    // 0.85.
                    int color = HSVToColor(new float[]{295, 0.7f + (i + 0) * 0.05f, 0.70f + (i + 0) * 0.05f});
                    colorMap.put(i + "时", color);
                }


                for (int i = 6; i < 12; i++) {
                    int color = HSVToColor(new float[]{10, 0.7f + (i - 6) * 0.05f, 0.70f + (i - 6) * 0.05f});
                    colorMap.put(i + "时", color);
                }

                for (int i = 12; i < 18; i++) {
                    int color = HSVToColor(new float[]{101, 0.7f + (i - 12) * 0.05f, 0.70f + (i - 12) * 0.05f});
                    colorMap.put(i + "时", color);
                }

                for (int i = 18; i < 24; i++) {
                    int color = HSVToColor(new float[]{197, 0.7f + (i - 18) * 0.05f, 0.70f + (i - 18) * 0.05f});
                    colorMap.put(i + "时", color);
                }
                break;
        }


        for (PieEntry info : pieData) {
            // colors follows pieData order, and any title missing from the map, such as the
            // combined entry's, is drawn in GRAY.
            colors.add(colorMap.get(info.title) != null ? colorMap.get(info.title) : GRAY);
        }
        dataSet.colors = colors;

        pieChart.getLegend().a = false;

        pieChart.setDescription(null);
        pieChart.setCenterTextSize(18);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setDrawEntryLabels(false);
        pieChart.setTransparentCircleAlpha(250);
        pieChart.setTransparentCircleRadius(55);
        pieChart.setRenderer(new PieChartHighlightRenderer(pieChart, pieChart.getAnimator(), pieChart.getViewPortHandler(), dataSet));

        pieChart.setOnChartValueSelectedListener(new TaggedWrapper(25, this));

        long totalTime = 0;
        for (PieEntry info : pieData) {
            totalTime += info.value;
        }
        SQLiteDatabase db = UsageDatabase.getInstance(getActivity()).getReadableDatabase();

        // Rows with f_day in the inclusive range are counted, and that count fills the 解锁 line of
        // the centre text.
        Cursor cursor = db.rawQuery("SELECT count(*) FROM t_phone_event where f_day between ? AND ?",
                new String[]{startDay + "", endDay + ""});
        long unlockCount = 0;
        if (cursor != null) {
            // count(*) yields a single row, so the loop leaves that row's value.
            while (cursor.moveToNext()) {
                unlockCount = cursor.getInt(0);
            }
            cursor.close();
        }

        int dayDiff = endDay - startDay + 1;
        // dayDiff must be at least 1, so endDay must not be below startDay. For startDay 3 and
        // endDay 9 it is 7: 14 h shows as 2 h, and 20 rows show as 2 by integer division.
        String currentDay = dayDiff > 1 ? dayDiff + "天平均" : DateUtils.formatChineseMonthDay(DateUtils.daysAgoDate(startDay));
        pieChart.setCenterText(fromHtml("<small><font color='#999999'>" + currentDay + "</font></small><br>"
                + DateUtils.formatDuration(totalTime / dayDiff) + "<br><small><font color='#999999'>解锁"
                + (unlockCount / dayDiff) + "次</font></small>"));

        // The placeholder is added after the centre text is built, so the text still reports zero
        // time.
        if (pieData.isEmpty()) {
            pieData.add(new PieEntry("", 1));
            dataSet.setEmptyColor(LIGHT_GRAY);
        }

        pieChart.setData(new PieData(dataSet));
        //纵向展开动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(pieChart.t, "phaseY", 0.0f, 1.0f);
        animator.setInterpolator(ChartEasing.LINEAR);
        // The chart grows from phase 0 to 1 over 150 ms with linear easing.
        animator.setDuration(150);
        animator.addUpdateListener(pieChart.t.a);
        animator.start();
        pieChart.f(null, false);
    }
}
