/*
 * Robolectric tests of the main screen: a first launch with usage access denied, drawer
 * navigation, the two-press back exit, the trend intent, and picking a day in the calendar. Before
 * each test the cached database singleton is cleared. The activity is then built through setup,
 * and the main looper is drained so posted work has run before any assertion. The first-launch
 * test checks a fixed order: the calendar page and default preferences, then the privacy dialog,
 * and only after consent the usage-access prompt, the stored device id and the UMConfigure flag.
 */
package cn.talbero.client;

import static cn.talbero.client.TestSupport.pickFromDrawer;
import static cn.talbero.client.TestSupport.startMainOnTrend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;


import app.storage.UsageDatabase;
import app.ui.AppTrendFragment;
import app.ui.CalendarFragment;
import app.ui.TabbedListFragment;

/**
 * Runs under Robolectric, so activities, dialogs, toasts and the main looper are simulated
 * in-process and inspected through shadowOf.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @org.junit.Before
    public void freshDatabase() {
        // Clears the static UsageDatabase.instance so getInstance builds a new database for this
        // test instead of reusing one made for an earlier test's application.
        UsageDatabase.instance = null;
    }

    /**
     * Returns the fragment hosted in R.id.container, which is how each test tells which page the
     * drawer or an intent selected.
     */
    private static Fragment page(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static MainActivity start() {
        // setup() drives create, start, post-create and resume.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Idling runs anything those callbacks posted, such as dialogs or fragment commits, before
        // the caller asserts.
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    @Test
    public void startShowsTheCalendarThenThePrivacyPolicyAndAfterConsentTheFirstPrompt() {
        android.content.Context ctx = ApplicationProvider.getApplicationContext();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);
        // Sets the usage-stats app op to ignored for this package, so the app sees usage access as
        // not granted; that decides which prompt follows the privacy dialog.
        shadowOf((AppOpsManager) ctx.getSystemService(android.content.Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_GET_USAGE_STATS, ctx.getApplicationInfo().uid, ctx.getPackageName(), AppOpsManager.MODE_IGNORED);
        MainActivity activity = start();

        assertTrue(page(activity) instanceof CalendarFragment);
        // Expected signature text while nobody is signed in.
        assertEquals("点击头像登录", ((TextView) activity.findViewById(R.id.signature)).getText().toString());
        // defaults of every settings screen are written, not only of the first one read
        assertEquals("10", prefs.getString("prefSampleMode", null));
        assertTrue(prefs.contains("prefForbidType"));

        // The privacy dialog must be the latest one at this point, so no other dialog may have
        // been shown after it during start.
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(policy.isShowing());
        assertFalse(prefs.getBoolean("prefAcceptedPrivacyPolicy", false));
        policy.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Accepting posts further work, so the looper is idled before the stored consent and the
        // next dialog are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(prefs.getBoolean("prefAcceptedPrivacyPolicy", false));
        // usage access is missing, so its prompt is the one shown
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        // Reference inequality proves that a new dialog opened, rather than the policy dialog
        // staying on top.
        assertTrue(prompt != policy && prompt.isShowing());
        assertEquals("查看使用情况", shadowOf(prompt).getTitle().toString());
        // the first launch records the device and starts analytics
        Cursor c = UsageDatabase.getInstance(activity).getReadableDatabase()
                .rawQuery("SELECT f_value FROM t_config WHERE f_key='device_id'", null);
        // moveToNext is true only if a device_id row exists; the cursor is closed to release the
        // database handle.
        assertTrue(c.moveToNext());
        c.close();
        assertTrue(UMConfigure.initialized);
        // prefFirstLaunch defaults to true when absent, so false means the launch wrote it.
        assertFalse(prefs.getBoolean("prefFirstLaunch", true));
    }

    @Test
    public void aDrawerItemSwitchesThePageWhenTheDrawerHasClosed() {
        MainActivity activity = start();
        // the page switches once the drawer has slid shut
        assertTrue(pickFromDrawer(activity, R.id.nav_apps));
        assertTrue(page(activity) instanceof TabbedListFragment);
        // selectedMenuId is updated together with the page, so both are checked.
        assertEquals(R.id.nav_apps, activity.selectedMenuId);
    }

    @Test
    public void aSecondBackPressWithinTwoSecondsGoesHome() {
        MainActivity activity = start();
        // Empties the queue of started intents. getNextStartedActivity pops one entry per call, so
        // the loop body can stay empty, and the later null check sees only what the back presses
        // start.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the first-run wizard opened over the main screen
        }
        // The first press only shows a toast and starts nothing.
        activity.onBackPressed();
        assertEquals("再按一次返回键退出", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        // Advances the simulated clock by 500 ms, inside the two-second window, so the second
        // press counts as a repeat and launches the home intent.
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        activity.onBackPressed();
        Intent home = shadowOf(activity).getNextStartedActivity();
        assertNotNull(home);
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    @Test
    public void theNotificationsTrendIntentOpensTheAppTrend() {
        MainActivity activity = startMainOnTrend("cn.talbero.total");
        // Lets the fragment switch requested by the trend intent complete before the page is read.
        ShadowLooper.idleMainLooper();
        assertTrue(page(activity) instanceof AppTrendFragment);
    }

    @Test
    public void pickingADayInTheCalendarShowsThatDaysUsage() {
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        // usage recorded since yesterday makes yesterday pickable
        app.model.AppEventRecord event = new app.model.AppEventRecord();
        event.packageName = "com.example.chat";
        event.day = app.apptimer.DateUtils.toDayIndex(yesterday.getTime());
        event.startTime = yesterday.getTimeInMillis();
        event.endTime = event.startTime + 60000;
        event.cid = app.device.DeviceUtils.getClientId(ApplicationProvider.getApplicationContext());
        // Written straight into the store before the activity starts, so the calendar finds it on
        // its first load.
        new app.storage.AppEventStore(ApplicationProvider.getApplicationContext(), 0).insertAppEvent(event);
        MainActivity activity = start();
        CalendarFragment calendar = (CalendarFragment) page(activity);
        // a day of this month's grid (yesterday, unless today is the first)
        java.util.Calendar day = yesterday.get(java.util.Calendar.MONTH) == java.util.Calendar.getInstance().get(java.util.Calendar.MONTH)
                ? yesterday : java.util.Calendar.getInstance();
        // On the first of a month, yesterday lies in the previous month, so today is used instead;
        // on the 1st, for example, the label is "1".
        String label = String.valueOf(day.get(java.util.Calendar.DAY_OF_MONTH));
        java.util.ArrayList<android.view.View> cells = new java.util.ArrayList<>();
        // findViewsWithText matches any view whose text contains the label, ignoring case. Label
        // "1" therefore also returns cells such as "10" or "21", and the loop below keeps only
        // exact, enabled matches.
        calendar.calendarView.getView().findViewsWithText(cells, label, android.view.View.FIND_VIEWS_WITH_TEXT);
        android.view.View cell = null;
        for (android.view.View v : cells) {
            // If several cells match exactly, disabled ones are skipped and the last enabled one
            // is kept.
            if (((TextView) v).getText().toString().equals(label) && v.isEnabled()) cell = v;
        }
        assertNotNull(cell);
        cell.performClick();
        // The click's effect is posted, so the looper is idled before the content fragment's range
        // is read.
        ShadowLooper.idleMainLooper();
        int index = app.apptimer.DateUtils.toDayIndex(day.getTime());
        // A single-day pick sets both startDay and endDay of the content fragment to that day's
        // index.
        assertEquals(index, calendar.contentFragment.startDay);
        assertEquals(index, calendar.contentFragment.endDay);
    }
}
