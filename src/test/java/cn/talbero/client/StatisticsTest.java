/*
 * Robolectric tests of the statistics screens: the trend page with its totals, limit line, sharing
 * and reload, the app list and its limit editor, the app picker, the usage grid and the calendar
 * pie. Each test starts from setUp, which clears the static singletons, installs three fake apps
 * and waits until the app table has rows for them. Tests then seed rows straight into storage
 * through usage() (day and hour usage rows) or event() (timed app events) before starting
 * MainActivity. Background loading is awaited by idling the main looper in a loop until a field
 * the screen fills on completion is set.
 */
package cn.talbero.client;

import static cn.talbero.client.TestSupport.installApp;
import static cn.talbero.client.TestSupport.openDatabaseAndWaitForAppSync;
import static cn.talbero.client.TestSupport.pickFromDrawer;
import static cn.talbero.client.TestSupport.startMainOnTrend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.concurrent.Callable;

import app.apptimer.DateUtils;
import app.model.AppRecord;
import app.model.UsageRecord;
import app.storage.AppRecordStore;
import app.storage.StatStore;
import app.storage.UsageDatabase;
import app.device.DeviceUtils;
import app.traffic.TrafficStats;
import app.ui.AppTrendFragment;
import app.ui.TabbedListFragment;
import app.ui.UsageGridFragment;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = ApplicationProvider.getApplicationContext();
        // Clearing these static instances makes the database and the timer singletons be built
        // again for this test's context instead of being reused from an earlier test.
        UsageDatabase.instance = null;
        TrafficStats._localInstance = null;
        app.apptimer.FloatingMonitorView.instance = null;
        app.apptimer.LockOverlay.instance = null;
        app.apptimer.SessionSampler.instance = null;
        // The home app answers CATEGORY_HOME, and the two others answer the launcher, so the app
        // sync sees one home screen app and two launchable apps.
        installApp("com.example.home", "Home", Intent.CATEGORY_HOME);
        installApp("com.example.chat", "Chat", Intent.CATEGORY_LAUNCHER);
        installApp("com.example.maps", "Maps", Intent.CATEGORY_LAUNCHER);
        // creating the database syncs t_app on its own thread: wait for the rows it writes
        openDatabaseAndWaitForAppSync(ctx, store -> store.getApp("com.example.maps") != null);
    }

    /** Usage daysAgo days back as the collector stores it: an hour row and the day's total row. */
    private void usage(String pkg, int daysAgo, long upTime) {
        // The day is counted back from the current time, so daysAgo 0 writes today's compact date
        // and daysAgo 1 writes yesterday's.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -daysAgo);
        // Both rows carry the same upTime and an upCount of 1: hour 0 stands for an hour row and
        // hour -1 for the day's total row.
        for (int hour : new int[]{0, -1}) {
            UsageRecord r = new UsageRecord();
            r.packageName = pkg;
            r.date = DateUtils.formatCompactDate(day.getTime());
            r.hour = hour;
            r.upTime = upTime;
            r.upCount = 1;
            r.cid = DeviceUtils.getClientId(ctx);
            new StatStore(ctx, 0).insertStat(r);
        }
    }

    /**
     * Checks the condition up to 250 times with 20 ms between checks, about five seconds in all.
     * If the condition never holds it returns quietly, and the test's later assertions fail
     * instead.
     */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 250 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        // A last idle runs anything the background work posted to the main looper just before the
        // condition became true.
        ShadowLooper.idleMainLooper();
    }

    /**
     * Returns the fragment now shown in the main screen's container, which is the page the drawer
     * or the start intent picked.
     */
    private static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Starts the main screen and picks a drawer item, as a user does. */
    private static MainActivity openFromDrawer(int navId) {
        // setup() takes the activity through create, start and resume, so the drawer and the first
        // page exist before the pick.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        pickFromDrawer(activity, navId);
        // the first-run wizard opened over the main screen
        while (shadowOf(activity).getNextStartedActivityForResult() != null || shadowOf(activity).getNextStartedActivity() != null) {
        }
        // The loop above empties both started-activity queues, so a later getNextStartedActivity
        // call in a test sees only what the test itself caused.
        return activity;
    }

    @Test
    public void theTrendPageShowsThePhonesTotalsThenThePickedAppsWithItsLimitLine() throws Exception {
        // The seeded data is chat at 30 minutes today and 60 yesterday, and maps at 15 minutes
        // today. The phone's total is therefore 30 + 60 + 15 = 105 minutes, and today alone is 30
        // + 15 = 45 minutes.
        usage("com.example.chat", 0, 30 * 60000L);
        usage("com.example.chat", 1, 60 * 60000L);
        usage("com.example.maps", 0, 15 * 60000L);
        AppRecordStore store = new AppRecordStore(ctx, 0);
        AppRecord chat = store.getApp("com.example.chat");
        // Limits are stored in milliseconds: 45 * 60000 is 45 minutes.
        chat.limit = 45 * 60000L;
        store.updateApp(chat, false);

        MainActivity activity = openFromDrawer(R.id.nav_trend);
        final AppTrendFragment trend = (AppTrendFragment) page(activity);
        // trendStats is set once loading finishes, so waiting on it orders the label checks after
        // the load.
        await(() -> trend.trendStats != null);
        assertEquals(DateUtils.formatHoursMinutes(105 * 60000L), trend.totalLabel.getText().toString());
        assertEquals(DateUtils.formatDurationClock(45 * 60000L), trend.weekLabel.getText().toString());

        // the range row opens the picker for one app; its answer shows that app
        trend.rangeContainer.performClick();
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ChooseAppsActivity.class.getName(), picker.getComponent().getClassName());
        // Clearing the field lets the next await wait for the reload caused by the picker's
        // answer, rather than passing at once on the old result.
        trend.trendStats = null;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("apps", new String[]{"com.example.chat"}));
        await(() -> trend.trendStats != null);
        assertEquals("com.example.chat", trend.appPackage);
        assertEquals("Chat", trend.usageLabel.getText().toString());
        // For chat alone the total is 30 + 60 = 90 minutes, and the figure of "2" counts the two
        // days that have usage.
        assertEquals(DateUtils.formatHoursMinutes(90 * 60000L), trend.totalLabel.getText().toString());
        assertEquals("2", trend.dayLabel.getText().toString());
        assertEquals(View.VISIBLE, trend.limitHint.getVisibility());
        // The asserted 0.75 is the 45-minute limit expressed in hours.
        assertEquals(0.75f, trend.trendChart.getAxisLeft().limitLines.get(0).getLimit(), 0.001f);
        assertEquals(2, trend.trendAdapter.getCount());
        // the daily list holds the last two days, today first
        assertEquals(DateUtils.formatCompactDate(new java.util.Date()), ((UsageRecord) trend.trendAdapter.getItem(0)).date);
        // a figure explains itself when tapped
        ((View) trend.dayLabel.getParent()).performClick();
        // The expected toast names the app and the same day count, 2.
        assertEquals("开始统计以来，已经使用Chat 2 天", ShadowToast.getTextOfLatestToast());
    }

    /** The view showing text in the activity's window. */
    private static View withText(Activity activity, String text) {
        // findViewsWithText searches the whole decor view. found.get(0) throws when no view shows
        // the text, which fails the test at that point.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found.get(0);
    }

    private static int rowOf(android.widget.Adapter adapter, String pkg) {
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // The app list adapter holds AppRecord items and the picker adapter holds AppEntry
            // items, so one helper serves both. It returns -1 when the package is not listed.
            String name = item instanceof AppRecord ? ((AppRecord) item).packageName : ((app.data.AppEntry) item).packageName;
            if (name.equals(pkg)) return i;
        }
        return -1;
    }

    private static String rowText(android.widget.ListView list, int position, int id) {
        // A row view is built fresh through getView with no view to reuse, so its text reflects
        // the adapter's data at the time of the call.
        View row = list.getAdapter().getView(position, null, list);
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theChartIsSavedAndOfferedToShareAndTheCommentsTabNeedsNoServer() throws Exception {
        // Usage 40 days ago and today spans days 0 to 40, 41 days in all; the chart is expected to
        // show only 30 of them.
        usage("com.example.chat", 40, 60 * 60000L);
        usage("com.example.chat", 0, 60 * 60000L);
        MainActivity activity = startMainOnTrend("com.example.chat");
        final AppTrendFragment trend = (AppTrendFragment) page(activity);
        await(() -> trend.trendStats != null);
        // without a WeChat share the chart spans 30 days at most
        assertEquals(41, trend.trendStats.dayCount);
        assertEquals(30, trend.trendStats.chartDays);

        // Tab 1 wraps the comment adapter in a header adapter. Tab 0 is selected again so that the
        // share button acts on the chart.
        trend.tabLayout.getTabAt(1).select();
        assertTrue(trend.listView.getAdapter() instanceof android.widget.HeaderViewListAdapter);
        assertTrue(((android.widget.HeaderViewListAdapter) trend.listView.getAdapter()).getWrappedAdapter() == trend.commentAdapter);
        trend.tabLayout.getTabAt(0).select();

        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        trend.shareButton.performClick();
        android.app.AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button of the share dialog is what starts the chooser. The idle lets the
        // posted work run before the started activity is read.
        share.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The SEND intent must carry a stream extra, which is the saved chart image.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aLimitEditedFromTheAppListIsStoredAndListed() throws Exception {
        AppRecordStore store = new AppRecordStore(ctx, 0);
        AppRecord maps = store.getApp("com.example.maps");
        // Marking maps as black and renaming it puts it in the name sort as "Atlas" and gives it
        // the ignored text in place of a limit.
        maps.black = true;
        maps.name = "Atlas";
        store.updateApp(maps, false);
        MainActivity activity = openFromDrawer(R.id.nav_apps);
        TabbedListFragment list = (TabbedListFragment) page(activity);
        // the list opens sorted by name
        for (int i = 1; i < list.adapter.getCount(); i++) {
            // Each neighbouring pair is compared without regard to case, so the whole list is in
            // name order.
            assertTrue(((AppRecord) list.adapter.getItem(i - 1)).name.compareToIgnoreCase(((AppRecord) list.adapter.getItem(i)).name) <= 0);
        }
        int chatRow = rowOf(list.adapter, "com.example.chat");
        assertEquals("Chat", rowText(list.listView, chatRow, R.id.label));
        assertEquals("无目标", rowText(list.listView, chatRow, R.id.limit_text));
        assertEquals("已忽略", rowText(list.listView, rowOf(list.adapter, "com.example.maps"), R.id.limit_text));

        // Clicking chat's row starts the editor for a result; its intent is then used to build the
        // editor, as the system would.
        list.listView.performItemClick(null, chatRow, chatRow);
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        EditLocalAppActivity editor = Robolectric.buildActivity(EditLocalAppActivity.class, edit).setup().get();
        // The limit is typed in minutes, and the stored value is checked below as 20 * 60000 ms.
        editor.limitInput.setText("20");
        // the category tab shows its own panel
        assertEquals(View.VISIBLE, editor.limitPanel.getVisibility());
        editor.categoryTab.select();
        assertEquals(View.GONE, editor.limitPanel.getVisibility());
        assertEquals(View.VISIBLE, editor.categoryPanel.getVisibility());
        editor.categoryList.performItemClick(null, 1, 1);
        // The third energy row is expected to save as an energy of -1.
        editor.energyList.performItemClick(null, 2, 2);
        // a colour picked from the colour list
        ((View) withText(editor, "颜色").getParent()).performClick();
        android.app.AlertDialog colors = ShadowAlertDialog.getLatestAlertDialog();
        // The third colour of the dialog must match EditLocalAppActivity.COLORS[2] once the record
        // is saved.
        colors.getListView().performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        withText(editor, "OK").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        AppRecord saved = store.getApp("com.example.chat");
        assertEquals(20 * 60000L, saved.limit);
        assertEquals(EditLocalAppActivity.COLORS[2].intValue(), saved.color);
        assertEquals(editor.categoryIds[1], saved.category);
        assertEquals(-1, saved.energy);

        // Passing the editor's result back to the main screen makes the list reread the record, so
        // chat's row shows the new 20-minute limit.
        shadowOf(activity).receiveResult(edit, Activity.RESULT_OK, null);
        assertEquals(DateUtils.formatDurationClock(20 * 60000L),
                rowText(list.listView, rowOf(list.adapter, "com.example.chat"), R.id.limit_text));
        // the limit tab puts the largest limit first
        list.tabLayout.getTabAt(1).select();
        AppRecord first = (AppRecord) list.adapter.getItem(0);
        for (int i = 1; i < list.adapter.getCount(); i++) {
            // Every row's limit is at most the first row's limit, so the limit tab puts the
            // largest limit first.
            assertTrue(first.limit >= ((AppRecord) list.adapter.getItem(i)).limit);
        }
    }

    @Test
    public void editingFromTheTrendPageAsksTheSupervisorPasswordFirst() throws Exception {
        android.content.SharedPreferences prefs = androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx);
        // commit() writes the supervisor flag and the hash of "1234" before the activity reads the
        // preferences.
        prefs.edit().putBoolean("prefSupervisor", true).putString("prefPassword", app.crypto.PasswordHasher.hash("1234")).commit();
        MainActivity activity = startMainOnTrend("com.example.chat");
        ShadowLooper.idleMainLooper();
        while (shadowOf(activity).getNextStartedActivity() != null) {
        }
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        // With supervisor mode on, the edit action starts nothing yet and shows a password dialog
        // instead.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        android.widget.EditText password = ShadowAlertDialog.getLatestAlertDialog().findViewById(android.R.id.text1);
        password.setText("1234");
        // Typing the matching password is enough for the editor to be started; no dialog button is
        // pressed before the intent is read.
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(EditLocalAppActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("com.example.chat", edit.getStringExtra("package_name"));
    }

    @Test
    public void thePickerReturnsThePickedPackages() throws Exception {
        Intent intent = new Intent(ctx, ChooseAppsActivity.class).putExtra("title", "选择应用").putExtra("include_total", true);
        ChooseAppsActivity picker = Robolectric.buildActivity(ChooseAppsActivity.class, intent).setup().get();
        // the phone as a whole comes first, once
        assertEquals("cn.talbero.total", ((app.data.AppEntry) picker.adapter.getItem(0)).packageName);
        int totals = 0;
        for (int i = 0; i < picker.adapter.getCount(); i++) {
            if (((app.data.AppEntry) picker.adapter.getItem(i)).packageName.equals("cn.talbero.total")) totals++;
        }
        assertEquals(1, totals);
        int chat = rowOf(picker.adapter, "com.example.chat");
        picker.listView.performItemClick(null, chat, chat);
        // the search narrows the list to the matching apps
        picker.findViewById(R.id.action_search).performClick();
        assertEquals(View.VISIBLE, picker.searchBar.getVisibility());
        picker.searchInput.setText("map");
        // Searching "map" leaves maps as the only row, so position 0 is maps.
        assertEquals(1, picker.adapter.getCount());
        picker.listView.performItemClick(null, 0, 0);
        withText(picker, "OK").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result lists the packages in the order they were picked: chat before the search,
        // then maps.
        assertEquals(java.util.Arrays.asList("com.example.chat", "com.example.maps"),
                java.util.Arrays.asList(shadowOf(picker).getResultIntent().getStringArrayExtra("apps")));
    }

    @Test
    public void theUsageGridSwitchesDays() throws Exception {
        Calendar now = Calendar.getInstance();
        // Setting the hour to noon places each event in the middle of its day, so today's event
        // and yesterday's event each fall on one day.
        now.set(Calendar.HOUR_OF_DAY, 12);
        event("com.example.chat", now.getTimeInMillis(), 10 * 60000L);
        now.add(Calendar.DATE, -1);
        event("com.example.maps", now.getTimeInMillis(), 30 * 60000L);
        MainActivity activity = openFromDrawer(R.id.nav_usage_grid);
        UsageGridFragment grid = (UsageGridFragment) page(activity);
        assertTrue(grid.summaryView.getText().toString().endsWith(DateUtils.formatDuration(10 * 60000L)));
        assertEquals("Chat", ((android.widget.TextView) grid.gridView.getChildAt(0)).getText().toString());
        withText(activity, "昨天").performClick();
        // Tapping the "yesterday" button sets the grid's day index to today's index minus one.
        assertEquals(DateUtils.toDayIndex(new java.util.Date()) - 1, grid.selectedDay);
        assertTrue(grid.summaryView.getText().toString().endsWith(DateUtils.formatDuration(30 * 60000L)));
        assertEquals("Maps", ((android.widget.TextView) grid.gridView.getChildAt(0)).getText().toString());
        // the box hides the apps marked ignored
        AppRecordStore store = new AppRecordStore(ctx, 0);
        AppRecord maps = store.getApp("com.example.maps");
        maps.black = true;
        store.updateApp(maps, false);
        // The checkbox is clicked after maps is marked black. With maps hidden, yesterday's grid
        // has no app, and its first cell shows the empty text.
        grid.hideIgnored.performClick();
        assertEquals("暂时没有数据", ((android.widget.TextView) grid.gridView.getChildAt(0)).getText().toString());
    }

    @Test
    public void theCalendarPieColoursAppsWithoutAColourOfTheirOwn() throws Exception {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        // Both events are today, chat from midnight and maps from 00:20. Neither app has a colour
        // set, so both slices must still get a colour other than white.
        event("com.example.chat", now.getTimeInMillis(), 10 * 60000L);
        event("com.example.maps", now.getTimeInMillis() + 20 * 60000L, 15 * 60000L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.ui.UsagePieFragment pie = ((app.ui.CalendarFragment) page(activity)).contentFragment;
        // contentFragment is the pie page inside the calendar page; its chart data is filled once
        // loading ends.
        await(() -> pie.pieChart.getData() != null);
        com.github.mikephil.charting.data.PieDataSet slices = pie.pieChart.getData().getDataSet();
        assertEquals(2, slices.getEntryCount());
        for (int i = 0; i < slices.getEntryCount(); i++) {
            assertTrue(slices.getColor(i) != android.graphics.Color.WHITE);
        }
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xhdpi")
    public void aHighlightedSliceOfTheCalendarPieKeepsItsShift() throws Exception {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        event("com.example.chat", now.getTimeInMillis(), 10 * 60000L);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.ui.UsagePieFragment pie = ((app.ui.CalendarFragment) page(activity)).contentFragment;
        await(() -> pie.pieChart.getData() != null);
        com.github.mikephil.charting.data.PieDataSet slices = pie.pieChart.getData().getDataSet();
        float shift = slices.selectionShift;
        // Highlighting entry 0 makes the draw pass shift that slice outward by selectionShift.
        pie.pieChart.highlightValue(new com.github.mikephil.charting.highlight.Highlight(0, 0, 0, 0, 0, null), false);
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(400, 400, android.graphics.Bitmap.Config.ARGB_8888));
        pie.pieChart.draw(canvas);
        // Drawing twice checks that repeated draws leave the data set's selectionShift at its
        // first value.
        pie.pieChart.draw(canvas);
        assertEquals(shift, slices.selectionShift, 0.001f);
    }

    @Test
    public void theTrendPageLeftWhileLoadingLoadsWhenShownAgain() throws Exception {
        usage("com.example.chat", 0, 30 * 60000L);
        // A no-op executor drops every async task, so the trend load started by setup never runs.
        org.robolectric.shadows.ShadowPausedAsyncTask.overrideExecutor(task -> { }); // loading is slow
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(
                MainActivity.class, new Intent(ctx, MainActivity.class).putExtra("trend_app", "com.example.chat")).setup();
        AppTrendFragment trend = (AppTrendFragment) page(screen.get());
        // Pausing and stopping happens while trendStats is still null, which is how a user leaving
        // mid-load looks.
        screen.pause().stop(); // the user leaves before the figures are in
        // Resetting restores the normal executor, so the load started on the return to the screen
        // can finish.
        org.robolectric.shadows.ShadowPausedAsyncTask.reset();
        screen.restart().start().resume();
        await(() -> trend.trendStats != null);
        // The page shows chat's 30 minutes once it has been shown again.
        assertEquals(DateUtils.formatHoursMinutes(30 * 60000L), trend.totalLabel.getText().toString());
    }

    private void event(String pkg, long start, long length) {
        app.model.AppEventRecord event = new app.model.AppEventRecord();
        event.packageName = pkg;
        // Only the two seeded packages are used here: chat gets the name "Chat" and every other
        // package gets "Maps".
        event.name = pkg.equals("com.example.chat") ? "Chat" : "Maps";
        // The day index comes from the start time, so an event is filed under the day on which it
        // begins.
        event.day = DateUtils.toDayIndex(new java.util.Date(start));
        event.startTime = start;
        event.endTime = start + length;
        event.cid = DeviceUtils.getClientId(ctx);
        new app.storage.AppEventStore(ctx, 0).insertAppEvent(event);
    }
}
