/*
 * In mode 0, onPreExecute hides the fragment header. doInBackground then collects app metadata,
 * checksum-verified usage rows and traffic totals into a TrendStats, and onPostExecute fills the
 * labels, the daily bar chart, the detail list and an optional limit line, and may start a server
 * request. In other modes the task uploads a JPEG of the callback's bitmap to the URL passed as
 * the first execute argument and returns the server's error text, or null on success. Results pass
 * through the return value, except that mode 0 also stores the fragment's selected AppRecord from
 * the worker for onPostExecute to read.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import api.HttpApi;

import app.apptimer.AppUtils;
import app.apptimer.DateUtils;
import app.storage.AppRecordStore;
import app.storage.StatStore;
import app.traffic.TrafficStats;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;

import com.github.mikephil.charting.charts.CombinedChart.DrawOrder;
import com.github.mikephil.charting.charts.BarLineChartBase;

import cn.talbero.client.UcaMyProfileActivity;

import com.github.mikephil.charting.charts.CombinedChart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;

import dialogs.LoadingDialog;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import app.image.ImageLoader;

import com.github.mikephil.charting.jobs.ViewPortJob;
import com.github.mikephil.charting.jobs.MoveViewJob;

import app.model.AppRecord;
import app.model.UsageRecord;


import com.github.mikephil.charting.utils.Transformer;

import com.github.mikephil.charting.utils.ViewPortHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs work off the main thread for one of two targets, chosen by mode. Mode 0 builds usage
 * statistics for an AppTrendFragment; any other value uploads the avatar held by an
 * AvatarUploadCallback. The target is cast according to mode, so the two must match.
 */
public final class ProfileLoadTask extends AsyncTask {
    /**
     * Read by all three callbacks to pick a path: 0 is statistics, any other value is the upload.
     */
    public final int mode;
    public final Object target;

    public ProfileLoadTask(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (this.mode) {
            case 0: {
                AppTrendFragment fragment = (AppTrendFragment) this.target;
                TrendStats stats = new TrendStats();
                Context context = fragment.getActivity();
                AppRecordStore appStore = new AppRecordStore(context, 0);
                // The pseudo-package "cn.talbero.total" stands for all apps together. Only real
                // packages get their stored label and icon refreshed.
                if (!"cn.talbero.total".equals(fragment.appPackage)) {
                    // The stored record is fetched before the label check; its name and icon are
                    // replaced only when both the installed label and an icon are found, so a
                    // package that is not installed leaves the record unchanged.
                    AppRecord app = appStore.getApp(fragment.appPackage);
                    String packageName = fragment.appPackage;
                    PackageManager packageManager = context.getPackageManager();
                    String label = null;
                    try {
                        ApplicationInfo info = packageManager.getApplicationInfo(packageName, 0);
                        label = (String) (info != null ? packageManager.getApplicationLabel(info) : null);
                    } catch (PackageManager.NameNotFoundException e) {
                    }

                    stats.label = label;
                    if (label != null) {
                        Drawable icon = AppUtils.loadAppIcon(context, fragment.appPackage);
                        stats.icon = icon;
                        if (icon != null) {
                            app.name = stats.label;
                            app.icon = icon;
                            appStore.updateApp(app, true);
                        }
                    }
                }

                // Label and icon are read again here for every package, the all-apps
                // pseudo-package included, and these are the values the result carries.
                stats.label = AppUtils.getAppLabel(context, fragment.appPackage);
                stats.icon = AppUtils.getIcon(context, fragment.appPackage);
                // Set on the worker thread and read in onPostExecute to decide whether a limit
                // line is drawn.
                fragment.selectedApp = appStore.getApp(fragment.appPackage);
                appStore.close();
                StatStore statStore = new StatStore(context, 1);
                String packageName = fragment.appPackage;
                ArrayList records = new ArrayList();
                SQLiteOpenHelper helper = statStore.helper;
                // Rows with hour -1 for this package, ordered by up_time descending; the chart
                // later takes the first row whose date matches, so this order decides which row
                // wins when two share a date.
                Cursor cursor = helper.getReadableDatabase().query("stat", (String[]) null,
                        "package=? AND hour=-1",
                        new String[]{packageName}, (String) null,
                        (String) null, "up_time desc");
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        UsageRecord record = new UsageRecord();
                        record.id = cursor.getInt(cursor.getColumnIndex("_id"));
                        record.packageName = cursor.getString(cursor.getColumnIndex("package"));
                        record.date = cursor.getString(cursor.getColumnIndex("date"));
                        record.hour = -1;
                        record.upTime = cursor.getLong(cursor.getColumnIndex("up_time"));
                        record.upCount = cursor.getInt(cursor.getColumnIndex("up_count"));
                        record.validated = cursor.getShort(cursor.getColumnIndex("validated")) > 0;
                        record.importFrom = cursor.getString(cursor.getColumnIndex("import_from"));
                        record.cid = cursor.getString(cursor.getColumnIndex("f_cid"));
                        // A row whose stored crc differs from the one computed over the filled
                        // record is dropped, so it is left out of the per-app chart and total.
                        String crc = cursor.getString(cursor.getColumnIndex("crc"));
                        // Only records whose checksum matches are used.
                        if (StatStore.computeStatCrc(record).equals(crc)) {
                            records.add(record);
                        }
                    }

                    cursor.close();
                }

                stats.records = records;
                String firstDate;
                // The all-apps view takes the earliest date across all packages; a single app
                // queries min(date) over its own hour -1 rows.
                if (fragment.appPackage.equals("cn.talbero.total")) {
                    firstDate = statStore.queryMinDate();
                } else {
                    String appPackage = fragment.appPackage;
                    Cursor minCursor = helper.getReadableDatabase().query("stat", new String[]{"min(date)"},
                            "hour=-1 and package=?",
                            new String[]{appPackage}, (String) null,
                            (String) null, (String) null);
                    firstDate = minCursor != null && minCursor.moveToNext() ? minCursor.getString(0) : null;
                    minCursor.close();
                }

                // dayCount counts days from the first recorded date to now, inclusive. Example: a
                // first date parsed to a midnight 10.5 days ago gives 10 whole days plus 1, so 11.
                // With no rows it keeps whatever TrendStats starts with.
                if (firstDate != null) {
                    stats.dayCount = (int) ((System.currentTimeMillis() - DateUtils.parseCompactDate(firstDate).getTime()) / 86400000L) + 1;
                }

                // The chart spans at least 7 days, and at most 30 unless the boolean preference
                // read here is true. Example: dayCount 3 gives 7; dayCount 45 gives 30, or 45 with
                // the preference set.
                stats.chartDays = Math.max(stats.chartDays = stats.dayCount, 7);
                if (!PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefSharedWxFriends",
                        false)) {
                    stats.chartDays = Math.min(stats.chartDays, 30);
                }

                String todayDate = DateUtils.formatCompactDate(new Date());
                // Today's hour -1 row gives todayTime, or 0 when there is none; the all-apps
                // branch replaces it further down.
                UsageRecord todayRecord = statStore.queryStat(-1, fragment.appPackage, todayDate);
                stats.todayTime = todayRecord == null ? 0L : todayRecord.upTime;
                // Map from compact date string to a long total; missing or null entries count as 0
                // wherever it is read below.
                Map dailyTotals = TrafficStats.getLocalInstance(context).getDailyTraffic();
                stats.totalTime = 0L;
                // For all apps, totalTime sums every value in the map; for one app it sums upTime
                // over the verified rows.
                if (fragment.appPackage.equals("cn.talbero.total")) {
                    HashMap totals = (HashMap) dailyTotals;
                    for (String date : (Set<String>) totals.keySet()) {
                        stats.totalTime += totals.get(date) == null ? 0L : ((Long) totals.get(date)).longValue();
                    }
                } else {
                    for (UsageRecord record : (ArrayList<UsageRecord>) stats.records) {
                        stats.totalTime += record.upTime;
                    }
                }

                // Sum of the last seven days
                long weekTotal = 0L;
                for (int day = 0; day < 7; day++) {
                    // Each day is counted back from a clone so the fragment's calendar is not
                    // moved; the hour, minute, second and millisecond fields are zeroed so the
                    // formatted key is that day's date.
                    Calendar calendar = (Calendar) fragment.calendar.clone();
                    calendar.add(5, -day);
                    calendar.set(11, 0);
                    calendar.set(12, 0);
                    calendar.set(13, 0);
                    calendar.set(14, 0);
                    String date = DateUtils.formatCompactDate(calendar.getTime());
                    HashMap totals = (HashMap) dailyTotals;
                    weekTotal += totals.get(date) == null ? 0L : ((Long) totals.get(date)).longValue();
                }

                if ("cn.talbero.total".equals(fragment.appPackage)) {
                    long todayTotal = 0L;
                    // Today's all-apps time is the sum of upTime over every row queryDailyTotals
                    // returns for today.
                    for (UsageRecord record : (ArrayList<UsageRecord>) statStore.queryDailyTotals(todayDate)) {
                        todayTotal += record.upTime;
                    }

                    stats.todayTime = todayTotal;
                    // The all-apps share is fixed at 100%, and the average is the seven-day total
                    // divided by 7; for example, 14 h over the week gives 2 h.
                    stats.share = DateUtils.formatPercent(1.0D);
                    stats.averageTime = weekTotal / 7L;
                } else {
                    Map packageTotals = TrafficStats.getLocalInstance(context).getPackageTraffic();
                    String appPackage = fragment.appPackage;
                    HashMap totals = (HashMap) packageTotals;
                    long packageTotal;
                    // A package absent from the package-total map counts as 0, which gives a 0
                    // average and a 0% share.
                    if (totals.get(appPackage) == null) {
                        packageTotal = 0L;
                    } else {
                        packageTotal = (Long) totals.get(fragment.appPackage);
                    }

                    stats.averageTime = packageTotal / 7L;
                    // Example: 3.5 h for this package against a 14 h week of all apps gives 0.25,
                    // which formatPercent then formats.
                    double packageTime = packageTotal;
                    double weekTime = weekTotal;
                    // This package's total as a fraction of the week total of all apps.
                    // A week with no use gives 0%.
                    stats.share = DateUtils.formatPercent(weekTime > 0 ? packageTime / weekTime : 0);
                }

                statStore.close();
                return stats;
            }
            default: {
                // The URL is the first execute argument; params is cast to String[], so execute
                // must be called with strings.
                String url = ((String[]) params)[0];
                String error;
                try {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    ((AvatarUploadCallback) this.target).bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
                    byte[] bytes = stream.toByteArray();
                    // The file part is named "avatar" followed by the id field of the b4_2.f
                    // result for the base context, then ".jpg".
                    String partFileName = "avatar" + b4_2.f(((AvatarUploadCallback) this
                            .target).activity.getBaseContext()).id + ".jpg";
                    MultipartBody.Builder builder = new MultipartBody.Builder();
                    builder.setType(MultipartBody.FORM);
                    // The byte count is sent as its own form field beside the file part.
                    builder.addFormDataPart("length", "" + bytes.length);
                    MediaType mediaType = MediaType.parse("image/jpeg");
                    int length = bytes.length;
                    long size = bytes.length;
                    long offset = 0;
                    long count = length;
                    if ((offset | count) < 0L || offset > size || size - offset < count) {
                        throw new ArrayIndexOutOfBoundsException();
                    }

                    MultipartBody.Part part = MultipartBody.Part.createFormData("file", partFileName,
                            RequestBody.create(mediaType, bytes, 0, length));
                    builder.addPart(part);
                    MultipartBody body = builder.build();
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url);
                    requestBuilder.method("POST", body);
                    Request request = requestBuilder.build();
                    OkHttpClient client = HttpApi.client;
                    // execute() blocks this worker thread until the response arrives; any
                    // exception thrown from here on, including a missing body or invalid JSON,
                    // ends in the catch block.
                    String response = client.newCall(request).execute().body().string();
                    JSONObject object = new JSONObject(response);
                    // A null return tells onPostExecute the upload succeeded; otherwise the
                    // server's msg text is returned for display.
                    error = object.getBoolean("success") ? null : object.getString("msg");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any failure, from compression to parsing, is reduced to its message string,
                    // which onPostExecute shows as a toast.
                    error = e.getMessage();
                }

                return error;
            }
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        switch (this.mode) {
            case 0: {
                TrendStats stats = (TrendStats) result;
                AppTrendFragment fragment = (AppTrendFragment) this.target;
                // Stored on the fragment first because the chart loop below reads chartDays
                // through fragment.trendStats.
                fragment.trendStats = stats;
                fragment.progressView.setVisibility(View.VISIBLE);
                fragment.headerContainer.setVisibility(View.VISIBLE);
                // The rate button is hidden for the all-apps pseudo-package and shown for a real
                // package.
                if ("cn.talbero.total".equals(fragment.appPackage)) {
                    fragment.rateButton.setVisibility(View.GONE);
                } else {
                    fragment.rateButton.setVisibility(View.VISIBLE);
                }

                fragment.totalLabel.setText(DateUtils.formatHoursMinutes(stats.totalTime));
                TextView dayLabel = fragment.dayLabel;
                String emptyText = "";
                dayLabel.setText("" + stats.dayCount);
                // weekLabel shows today's time, monthLabel the average and yearLabel the share.
                fragment.weekLabel.setText(DateUtils.formatDurationClock(stats.todayTime));
                // Average and share need at least a week of days; with fewer, both show dashes.
                fragment.monthLabel.setText(stats.dayCount >= 7 ? DateUtils.formatDurationClock(stats.averageTime) : "--");
                fragment.yearLabel.setText(stats.dayCount >= 7 ? stats.share : "--");
                fragment.appIcon.setImageDrawable(stats.icon);
                fragment.usageLabel.setText(stats.label);
                fragment.rateButton.setText("评价一下 " + stats.label);
                TextView usageValue;
                String usageText;
                if ("cn.talbero.total".equals(fragment.appPackage)) {
                    usageValue = fragment.usageValue;
                    usageText = Build.BRAND + " / " + Build.MODEL;
                } else {
                    usageValue = fragment.usageValue;
                    usageText = AppDescription.describe(fragment.getActivity(), fragment.appPackage);
                }

                usageValue.setText(usageText);
                // Limit lines are cleared before one may be added below, so a second run does not
                // stack them.
                fragment.trendChart.getAxisLeft().limitLines.clear();
                // empty starts true and turns false at the first day with positive time; until
                // then, empty leading days are left out of the chart.
                stats.empty = true;
                Map dailyTotals = TrafficStats.getLocalInstance(fragment.getActivity()).getDailyTraffic();
                ArrayList entries = new ArrayList();

                // Runs chartDays + 1 times, from chartDays days back up to the fragment's calendar
                // day. Example: chartDays 7 gives eight slots, with day 0 seven days back and day
                // 7 the calendar day itself.
                for (int day = 0; day <= fragment.trendStats.chartDays; ++day) {
                    Calendar calendar = (Calendar) fragment.calendar.clone();
                    calendar.add(5, day - fragment.trendStats.chartDays);
                    calendar.set(11, 0);
                    calendar.set(12, 0);
                    calendar.set(13, 0);
                    calendar.set(14, 0);
                    String date = DateUtils.formatCompactDate(calendar.getTime());
                    UsageRecord dayRecord = new UsageRecord();
                    dayRecord.date = date;
                    if (!fragment.appPackage.equals("cn.talbero.total")) {
                        // The first record with a matching date is taken; a match with zero time
                        // still counts as found but adds no bar.
                        Iterator iterator = stats.records.iterator();

                        boolean found;
                        while (true) {
                            if (!iterator.hasNext()) {
                                found = false;
                                break;
                            }

                            UsageRecord record = (UsageRecord) iterator.next();
                            if (date.equals(record.date)) {
                                found = true;
                                long upTime = record.upTime;
                                if (upTime > 0L) {
                                    stats.empty = false;
                                    double hours = upTime;
                                    // Bars use the day's midnight in milliseconds as x and hours
                                    // as y: 5,400,000 ms becomes 1.5.
                                    entries.add(new BarEntry(calendar.getTimeInMillis(), (float) (hours / 3.6E06)));
                                    dayRecord.upTime = record.upTime;
                                }
                                break;
                            }
                        }

                        if (!found) {
                            // Zero bars are added once data has started, or within the last seven
                            // slots, so the final week always has bars while empty days before the
                            // first use are skipped. Example: with chartDays 30, an empty day 20
                            // before any use is skipped, but day 24 gets a zero bar.
                            if (!stats.empty || day > fragment.trendStats.chartDays - 7) {
                                entries.add(new BarEntry(calendar.getTimeInMillis(), 0.0F));
                            }

                            dayRecord.upTime = 0L;
                        }
                    } else {
                        HashMap totals = (HashMap) dailyTotals;
                        // For all apps each bar comes from the daily map, with missing dates taken
                        // as 0.
                        Long total = totals.get(date) == null ? 0L : ((Long) totals.get(date)).longValue();
                        if (total > 0L) {
                            stats.empty = false;
                            double hours = total.longValue();
                            entries.add(new BarEntry(calendar.getTimeInMillis(), (float) (hours / 3.6E06)));
                        } else if (!stats.empty || day > fragment.trendStats.chartDays - 7) {
                            entries.add(new BarEntry(calendar.getTimeInMillis(), 0.0F));
                        }

                        dayRecord.upTime = total;
                    }

                    // Visibility follows empty as it stands after each day, so after the loop it
                    // shows whether any day had time.
                    if (stats.empty) {
                        fragment.chartView.setVisibility(View.GONE);
                        fragment.noDataView.setVisibility(View.VISIBLE);
                    } else {
                        fragment.chartView.setVisibility(View.VISIBLE);
                        fragment.noDataView.setVisibility(View.GONE);
                    }

                    // Only days since the first record go to the detail list; each is inserted at
                    // the front, so the newest ends up on top. Example: chartDays 7 and dayCount 3
                    // insert days 5, 6 and 7.
                    if (day > stats.chartDays - stats.dayCount) {
                        fragment.trendAdapter.insert(dayRecord, 0);
                    }
                }

                TextView detailText;
                // The footer gets the no-detail message only when no day was listed, and an empty
                // string otherwise.
                if (fragment.trendAdapter.isEmpty()) {
                    detailText = fragment.statsEmptyFooter;
                    emptyText = "暂时没有明细数据";
                } else {
                    detailText = fragment.statsEmptyFooter;
                }

                detailText.setText(emptyText);
                BarDataSet dataSet = new BarDataSet(entries);
                dataSet.setColor(Color.parseColor("#ee55b9af"));
                dataSet.mode = 1;
                BarData barData = new BarData(dataSet);
                fragment.barData = barData;
                // Width in x units, which are milliseconds here: 77,760,000 ms is 0.9 of a day,
                // leaving a gap between daily bars.
                barData.barWidth = 7.776E7F;
                Iterator iterator = barData.dataSets.iterator();

                while (iterator.hasNext()) {
                    ((DataSet) iterator.next()).highlightEnabled = false;
                }

                fragment.trendChart.getAxisRight().enabled = false;
                AxisBase axisLeft = fragment.trendChart.getAxisLeft();
                axisLeft.drawLabels = false;
                // The left axis is pinned to start at 0, and axisRange is updated by hand to match
                // the new minimum.
                axisLeft.customAxisMin = true;
                axisLeft.axisMinimum = 0.0F;
                axisLeft.axisRange = Math.abs(axisLeft.axisMaximum - 0.0F);
                axisLeft.drawAxisLine = true;
                XAxis xAxis = fragment.trendChart.getXAxis();
                xAxis.labelCount = 2;
                xAxis.drawLabels = false;
                xAxis.drawAxisLine = true;
                xAxis.valueFormatter = new ChartAxisFormatter(fragment, 0);
                CombinedData chartData = new CombinedData();
                fragment.chartData = chartData;
                chartData.barData = fragment.barData;
                // xMax is read right after this call, so the call has to come first.
                chartData.notifyChanged();
                float xMax = fragment.chartData.xMax + 0.25F;
                xAxis.customAxisMax = true;
                xAxis.axisMaximum = xMax;
                xAxis.axisRange = Math.abs(xMax - xAxis.axisMinimum);
                fragment.trendChart.setData(fragment.chartData);
                fragment.trendChart.getLegend().enabled = false;
                fragment.trendChart.getDescription().enabled = false;
                fragment.trendChart.setBackgroundColor(-1);
                fragment.trendChart.setDoubleTapToZoomEnabled(false);
                fragment.trendChart.setPinchZoom(false);
                fragment.trendChart.setDrawGridBackground(false);
                fragment.trendChart.setDrawBarShadow(false);
                fragment.trendChart.setHighlightFullBarEnabled(false);
                fragment.trendChart.setDrawOrder(new DrawOrder[]{DrawOrder.LINE, DrawOrder.BAR});
                fragment.trendChart.setMarker(new UsageMarkerView(fragment.getContext()));
                // Show at most 14 days at once
                BarLineChartBase usageChart = fragment.trendChart;
                // scale is the x range divided by 14 days in milliseconds. Example: a 30-day range
                // gives about 2.14, used as both the minimum and the maximum zoom, so about 14
                // days fill the width and the zoom is fixed; a range of 0 sets the minimum to 1
                // and lifts the maximum to Float.MAX_VALUE.
                float scale = usageChart.xAxis.axisRange / 1.2096E09F;
                ViewPortHandler viewPort = usageChart.viewPortHandler;
                float maxScale = scale == 0.0F ? Float.MAX_VALUE : scale;
                viewPort.minScaleX = !(scale < 1.0F) ? scale : 1.0F;
                viewPort.maxScaleX = maxScale;
                viewPort.limitTransAndScale(viewPort.touchMatrix, viewPort.contentRect);
                // Scroll to the last 14 days
                CombinedChart chart = fragment.trendChart;
                float xValue = System.currentTimeMillis() - 1209600000L;
                Transformer transformer = chart.getTransformer(1);
                // A pooled job is filled and posted at once when the chart already has a size;
                // otherwise it is queued in pendingJobs to run later.
                ViewPortJob job = MoveViewJob.pool.get();
                ViewPortHandler chartViewPort = chart.viewPortHandler;
                job.viewPortHandler = chartViewPort;
                job.xValue = xValue;
                job.yValue = 0.0F;
                job.transformer = transformer;
                job.view = chart;
                if (chartViewPort.chartHeight > 0.0F && chartViewPort.chartWidth > 0.0F) {
                    chart.post(job);
                } else {
                    chart.pendingJobs.add(job);
                }

                AppRecord appRecord = fragment.selectedApp;
                // A line is drawn only for a positive limit on the record fetched in the
                // background; the limit in milliseconds becomes hours to match the bars, so
                // 7,200,000 becomes 2.
                if (appRecord != null && appRecord.limit > 0L) {
                    fragment.limitHint.setVisibility(View.VISIBLE);
                    double limitHours = fragment.selectedApp.limit;
                    LimitLine limitLine = new LimitLine((float) (limitHours / 3.6E06));
                    limitLine.lineColor = Color.parseColor("#ff6666");
                    limitLine.dashPathEffect = new DashPathEffect(new float[]{10.0F, 10.0F}, 0.0F);
                    ArrayList limitLines = fragment.trendChart.getAxisLeft().limitLines;
                    limitLines.add(limitLine);
                    if (limitLines.size() > 6) {
                        Log.e("MPAndroiChart",
                                "Warning! You have more than 6 LimitLines on your axis, do you really want that?");
                    }

                    fragment.trendChart.getAxisLeft().drawLimitLinesBehindData = true;
                } else {
                    fragment.limitHint.setVisibility(View.GONE);
                }

                fragment.trendChart.invalidate();
                TextView globalTitle;
                String globalText;
                // When b4_2.h returns true and the chart covers any days, a request is sent whose
                // body names the package and the chart's span, from chartDays days ago to now,
                // with both toasts turned off.
                if (b4_2.h(fragment.getActivity())) {
                    if (fragment.trendStats.chartDays > 0) {
                        Calendar start = Calendar.getInstance();
                        start.add(5, -fragment.trendStats.chartDays);
                        Date from = start.getTime();
                        Date to = new Date();
                        fragment.summaryContainer.setVisibility(View.GONE);
                        fragment.pendingTask = new DeviceStatsLoader(fragment, fragment.getActivity(), from, to);
                        try {
                            JSONObject body = new JSONObject();
                            body.put("app", fragment.appPackage);
                            body.put("from", DateUtils.formatCompactDate(from));
                            body.put("to", DateUtils.formatCompactDate(to));
                            fragment.pendingTask.setParams(body);
                            fragment.pendingTask.setShowToast(false);
                            fragment.pendingTask.setShowErrorToast(false);
                            fragment.pendingTask.execute(new String[]{"https://www.usage-stats.example/api/usages/app"});
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    globalTitle = fragment.headerTitle;
                    globalText = "全网用时";
                } else {
                    globalTitle = fragment.headerTitle;
                    globalText = "全网用时(未登录)";
                }

                globalTitle.setText(globalText);
                if (!"cn.talbero.total".equals(fragment.appPackage)) {
                    AppTrendFragment.loadComments(fragment);
                }

                fragment.updateFooter();
                return;
            }
            default: {
                String error = (String) result;
                AvatarUploadCallback callback = (AvatarUploadCallback) this.target;
                Dialog dialog = callback.dialog;
                // The loading dialog from onPreExecute is dismissed in both outcomes; the null
                // check covers a callback whose dialog was never set.
                if (dialog != null) {
                    dialog.dismiss();
                }

                UcaMyProfileActivity activity = callback.activity;
                // On success the URL for this user's avatar is evicted and then loaded into
                // avatarImage, which refreshes the picture after the upload.
                if (error == null) {
                    Toast.makeText(activity, "上传头像成功", Toast.LENGTH_SHORT).show();
                    String avatarUrl = "https://profiles.example/api/avatar?uid=" + b4_2.f
                            (activity.getBaseContext()).id;
                    ImageLoader.get(activity).evict(avatarUrl);
                    ImageLoader.get(activity).load(activity.avatarImage, avatarUrl, 2131230969);
                } else {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                }

                return;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (this.mode) {
            case 0: {
                // Runs on the main thread before the worker; the header, and the rate button if it
                // was showing, stay invisible until onPostExecute sets their visibility.
                AppTrendFragment fragment = (AppTrendFragment) this.target;
                fragment.headerContainer.setVisibility(View.INVISIBLE);
                if (fragment.rateButton.isShown()) {
                    fragment.rateButton.setVisibility(View.INVISIBLE);
                }

                return;
            }
            default: {
                AvatarUploadCallback callback = (AvatarUploadCallback) this.target;
                // Kept on the callback so onPostExecute can dismiss it.
                callback.dialog = LoadingDialog.show(callback.activity, "正在上传");
                return;
            }
        }
    }
}
