/*
 * Exercises cloud backup, restore and the server's cross-device usage totals, driven from the
 * settings' backup screen, the trend page and a group's member list. Each test starts its own
 * server, clears the database singleton and installs a home app plus one launcher app. record
 * writes a fixed set of stat, screen-session and app-session rows for this device. rows and
 * unvalidated read tables back with raw SQL, and the tests compare them with what the server kept
 * or sent back. Backup and restore answer asynchronously, so dialogSaying polls for an alert by
 * the start of its message before a test goes on.
 */
package cn.talbero.client;

import static cn.talbero.client.TestSupport.PASSWORD;
import static cn.talbero.client.TestSupport.expireStoredToken;
import static cn.talbero.client.TestSupport.installApp;
import static cn.talbero.client.TestSupport.openDatabaseAndWaitForAppSync;
import static cn.talbero.client.TestSupport.postToServer;
import static cn.talbero.client.TestSupport.register;
import static cn.talbero.client.TestSupport.signIn;
import static cn.talbero.client.TestSupport.startMainOnTrend;
import static cn.talbero.client.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import api.HttpApi;
import app.apptimer.DateUtils;
import app.model.GroupItem;
import app.model.MemberItem;
import app.ui.AppTrendFragment;
import app.ui.DeviceStat;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import app.model.AppEventRecord;
import app.model.AppSessionRecord;
import app.model.UsageRecord;
import app.storage.AppEventStore;
import app.storage.StatStore;
import app.storage.UsageDatabase;
import app.device.DeviceUtils;
import cn.talbero.client.pref.CloudBackupNowPreference;
import cn.talbero.client.pref.CloudBackupTogglePreference;
import cn.talbero.client.pref.CloudDevicesPreference;
import cn.talbero.client.pref.PrefsActivity;
import cn.talbero.common.pref.CloudRestorePreference;
import okhttp3.Response;
import server.StubServer;

/** Cloud backup, restore and the server's usage aggregates, reached from the settings and trend screens. */
@RunWith(RobolectricTestRunner.class)
public class CloudBackupTest {
    // one server per test: the device id, and so the rows uploaded under it, are the same in every test
    private StubServer server;
    /**
     * Application context of the current test, set in fresh before anything else uses it.
     */
    private Context ctx;

    @After
    public void stopServer() {
        TestSupport.stopServer(server);
    }

    @Before
    public void fresh() {
        // A new server per test, started before the context and apps are set up.
        server = TestSupport.startServer();
        ctx = ApplicationProvider.getApplicationContext();
        UsageDatabase.instance = null;
        // The chat app is the package whose usage is recorded and whose icon the server asks for.
        installApp("com.example.home", "Home", Intent.CATEGORY_HOME);
        installApp("com.example.chat", "Chat", Intent.CATEGORY_LAUNCHER);
    }

    /** The backup screen, opened from the settings' header list. */
    private static PreferenceFragmentCompat backupScreen() {
        PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        PreferenceFragmentCompat headers = (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        // The fourth entry of the settings header list opens the backup screen.
        headers.getPreferenceScreen().getPreference(3).performClick();
        // Lets the fragment switch commit, so main_layout now holds the backup screen rather than
        // the headers.
        ShadowLooper.idleMainLooper();
        // Returns the fragment now in main_layout, which is the backup screen.
        return (PreferenceFragmentCompat) prefs.getSupportFragmentManager().findFragmentById(R.id.main_layout);
    }

    /**
     * Returns the first top-level preference of the type. If there is none, the AssertionError
     * names the missing type so the failure says which one.
     */
    private static <T extends Preference> T pref(PreferenceFragmentCompat screen, Class<T> type) {
        for (int i = 0; i < screen.getPreferenceScreen().getPreferenceCount(); i++) {
            Preference p = screen.getPreferenceScreen().getPreference(i);
            if (type.isInstance(p)) return type.cast(p);
        }
        throw new AssertionError(type.getName());
    }

    /**
     * Matches on the start of the message, so a success or failure text with more after it still
     * matches. The returned dialog is re-read after the wait.
     */
    private static AlertDialog dialogSaying(String message) {
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && shadowOf(d).getMessage() != null
                    && shadowOf(d).getMessage().toString().startsWith(message);
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String today() {
        // The compact date form of today, used both for local rows and for uploads by hand, so
        // they fall on the same day.
        return DateUtils.formatCompactDate(new Date());
    }

    /** What the monitor records: hourly and day rows, screen sessions and app sessions of this device. */
    private void record(String pkg, String date, long dayUptime) {
        // Every row carries this device's client id, so a restore can find them under this one
        // device.
        String cid = DeviceUtils.getClientId(ctx);
        StatStore stats = new StatStore(ctx, 1);
        // Hour 9 plus the day-total row (hour -1). With 3,600,000 ms the hour row gets 1,800,000
        // ms and 2 opens, the day row 3,600,000 ms and 4 opens.
        for (int hour : new int[]{9, -1}) {
            UsageRecord r = new UsageRecord();
            r.packageName = pkg;
            r.date = date;
            r.hour = hour;
            r.upTime = hour == -1 ? dayUptime : dayUptime / 2;
            r.upCount = hour == -1 ? 4 : 2;
            r.cid = cid;
            stats.insertStat(r);
        }
        // Sessions are always dated today, whatever date the stat rows were given.
        int day = DateUtils.toDayIndex(new Date());
        AppEventStore screens = new AppEventStore(ctx, 2);
        AppEventStore apps = new AppEventStore(ctx, 0);
        // Three screen sessions of 60,000 ms each, starting 4,000,000 ms apart. Each has an app
        // session inside it from 1,000 ms to 30,000 ms after its start.
        for (long start : new long[]{1000000L, 5000000L, 9000000L}) {
            AppSessionRecord s = new AppSessionRecord();
            s.day = day;
            s.startTime = start;
            s.endTime = start + 60000L;
            s.cid = cid;
            screens.insertPhoneEvent(s);
            AppEventRecord a = new AppEventRecord();
            a.day = day;
            a.packageName = pkg;
            a.name = "Chat";
            a.startTime = start + 1000L;
            a.endTime = start + 30000L;
            a.cid = cid;
            apps.insertAppEvent(a);
        }
    }

    /** The rows of a table (without ids and upload flags), sorted. */
    private List<String> rows(String table, String columns) {
        List<String> rows = new ArrayList<>();
        // Reads only the listed columns, which leave out ids and flags, so rows taken before a
        // reinstall compare equal to restored ones. Rows are joined with | and then sorted, so
        // insert order does not matter.
        Cursor c = UsageDatabase.getInstance(ctx).getReadableDatabase().rawQuery("SELECT " + columns + " FROM " + table, null);
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++) row.append(c.getString(i)).append('|');
            rows.add(row.toString());
        }
        c.close();
        Collections.sort(rows);
        return rows;
    }

    private static final String STAT = "package, date, hour, up_time, up_count, f_cid";
    private static final String PHONE = "f_day, f_start_time, f_end_time, f_cid";
    private static final String APP = "f_day, f_package, f_name, f_start_time, f_end_time, f_cid";

    private int unvalidated(String table, String flag) {
        // Counts the rows whose flag is still 0, which the tests take as not yet accepted by the
        // server.
        Cursor c = UsageDatabase.getInstance(ctx).getReadableDatabase().rawQuery("SELECT count(*) FROM " + table + " WHERE " + flag + " = 0", null);
        c.moveToNext();
        int n = c.getInt(0);
        c.close();
        return n;
    }

    /** Waits for the app sync a new database starts, so its rows are in before ours. */
    private void createdDatabase() throws InterruptedException {
        // Waits until the chat app's icon is stored, so the sync has finished before the test
        // writes its own rows.
        openDatabaseAndWaitForAppSync(ctx, store -> store.getIcon("com.example.chat") != null);
    }

    @Test
    public void backedUpRowsComeBackIntoAFreshInstallAndASecondBackupSendsNothing() throws Exception {
        signIn("amy");
        createdDatabase();
        record("com.example.chat", today(), 3600000L);
        // Snapshots of all three tables before the backup, compared against the restored tables
        // later.
        List<String> stat = rows("stat", STAT), phone = rows("t_phone_event", PHONE), app = rows("t_app_event", APP);

        PreferenceFragmentCompat screen = backupScreen();
        pref(screen, CloudBackupNowPreference.class).performClick();
        dialogSaying("备份成功").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // every row went up and is marked so, but the newest session, which may still be running
        assertEquals(0, unvalidated("stat", "validated"));
        // One of the three screen sessions and one of the three app sessions stay unsent.
        assertEquals(1, unvalidated("t_phone_event", "f_validated"));
        assertEquals(1, unvalidated("t_app_event", "f_validated"));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(ctx).getLong("lastUploadTime", 0) > 0);
        // the server asked for the app's icon, and got it
        waitUntil(() -> {
            try (Response r = HttpApi.get("https://server.example/api/apps/logo?package=com.example.chat", new HashMap<>())) {
                return r.code() == 200;
            } catch (Exception e) {
                return false;
            }
        });

        // A second backup right after the first must upload no rows, so the server's row count
        // stays unchanged.
        int received = server.rowsReceived;
        pref(screen, CloudBackupNowPreference.class).performClick();
        dialogSaying("备份成功");
        assertEquals(received, server.rowsReceived);

        // a new install on the same device
        UsageDatabase.getInstance(ctx).close();
        // Deleting the database file and clearing the singleton makes the next open build an empty
        // database, as on a new install.
        ctx.deleteDatabase("dearapps.db");
        UsageDatabase.instance = null;
        createdDatabase();
        assertTrue(rows("stat", STAT).isEmpty());

        pref(backupScreen(), CloudRestorePreference.class).performClick();
        // Waits for the device list, which should hold exactly one entry: the one device that
        // uploaded.
        waitUntil(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && d.getListView() != null && d.getListView().getCount() == 1;
        });
        AlertDialog devices = ShadowAlertDialog.getLatestAlertDialog();
        // Restore stays disabled until a device is picked.
        assertFalse(devices.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        shadowOf(devices.getListView()).performItemClick(0);
        devices.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        dialogSaying("恢复成功");

        assertEquals(stat, rows("stat", STAT));
        // The rows sort by start time, so the first two are the sessions that were uploaded; the
        // newest one was never sent and does not come back.
        assertEquals(phone.subList(0, 2), rows("t_phone_event", PHONE));
        assertEquals(app.subList(0, 2), rows("t_app_event", APP));
    }

    @Test
    public void aRefusedBackupSaysSoAndKeepsTheRowsForTheNextOne() throws Exception {
        signIn("fay");
        createdDatabase();
        record("com.example.chat", today(), 3600000L);
        // a session the server no longer knows
        expireStoredToken();
        pref(backupScreen(), CloudBackupNowPreference.class).performClick();
        dialogSaying("备份失败");
        // Both stat rows written by record (hour 9 and day total) still have flag 0, ready for the
        // next backup.
        assertEquals(2, unvalidated("stat", "validated"));
        // The last upload time keeps its default of 0 because nothing was accepted.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(ctx).getLong("lastUploadTime", 0));
    }

    @Test
    public void boundDevicesAreNotBuiltYet() {
        pref(backupScreen(), CloudDevicesPreference.class).performClick();
        assertEquals("建设中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void autoBackupAsksToLogInFirstThenBacksUpAndShowsTheLastBackupDay() throws Exception {
        PreferenceFragmentCompat screen = backupScreen();
        CloudBackupTogglePreference toggle = pref(screen, CloudBackupTogglePreference.class);
        assertEquals("关闭", toggle.getSummary().toString());
        toggle.performClick();
        // Confirming the log-in prompt leaves the switch off and opens the login screen.
        dialogSaying("使用云备份需要先登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(toggle.isChecked());
        assertEquals(UcaLoginActivity.class.getName(), shadowOf(screen.requireActivity()).getNextStartedActivity().getComponent().getClassName());

        signIn("bea");
        createdDatabase();
        record("com.example.chat", today(), 3600000L);
        // Now signed in, the same tap turns backup on without the prompt.
        toggle.performClick();
        assertTrue(toggle.isChecked());
        assertEquals("上次备份：(无)", toggle.getSummary().toString());
        // the first switch-on backs up at once
        waitUntil(() -> unvalidated("stat", "validated") == 0);
        // A reopened screen shows what was stored: still on, and today's date as the last backup.
        toggle = pref(backupScreen(), CloudBackupTogglePreference.class);
        assertTrue(toggle.isChecked());
        assertEquals("上次备份：" + DateUtils.formatSlashDate(new Date()), toggle.getSummary().toString());
    }

    @Test
    public void theTrendPageDrawsTheAverageTheServerComputedFromTwoDevices() throws Exception {
        signIn("cleo");
        createdDatabase();
        // This device records two hours of chat use today.
        record("com.example.chat", today(), 2 * 3600000L);
        pref(backupScreen(), CloudBackupNowPreference.class).performClick();
        dialogSaying("备份成功");
        // a second phone of another user uploads four hours of the same app today
        register("dora", PASSWORD);
        // Logging in with client id zzzz makes the next upload count as a second device.
        String token = postToServer("/api/login", "{\"username\":\"dora\",\"pwd\":\"secret1\",\"cid\":\"zzzz\"}")
                .getJSONObject("data").getString("token");
        // Four hours (14,400,000 ms) of the same app today, as a day-total row.
        postToServer("/api/usages/upload", "{\"token\":\"" + token + "\",\"device_id\":\"zzzz\",\"usages\":[{\"date\":\"" + today()
                + "\",\"app\":\"com.example.chat\",\"hour\":-1,\"uptime\":" + 4 * 3600000L + ",\"upcount\":1}]}");

        MainActivity main = startMainOnTrend("com.example.chat");
        AppTrendFragment trend = (AppTrendFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil(() -> trend.chartData != null && trend.chartData.lineData != null);
        assertEquals("全网用时", trend.headerTitle.getText().toString());
        LineDataSet line = trend.chartData.lineData.seriesList.get(0);
        Entry last = line.getEntryForIndex(line.getEntryCount() - 1);
        // The last point lies on today, within 300,000 ms (five minutes) of the parsed date.
        assertEquals(DateUtils.parseCompactDate(today()).getTime(), (long) last.getX(), 300000);
        // The server's average over the two devices: (2 h + 4 h) / 2 = 3.0 hours.
        assertEquals(3.0f, last.getY(), 0.001f);
    }

    @Test
    public void groupMembersShowTheUptimeOfAllTheirDevices() throws Exception {
        signIn("ella");
        createdDatabase();
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        // Stat rows dated yesterday, one hour in total.
        record("com.example.chat", DateUtils.formatCompactDate(yesterday.getTime()), 3600000L);
        pref(backupScreen(), CloudBackupNowPreference.class).performClick();
        dialogSaying("备份成功");
        // her second phone uploads half an hour more of the same day
        String token = postToServer("/api/login", "{\"username\":\"ella\",\"pwd\":\"secret1\",\"cid\":\"yyyy\"}")
                .getJSONObject("data").getString("token");
        // Half an hour (1,800,000 ms) more from a second device, yiyy, of the same user for the
        // same day.
        postToServer("/api/usages/upload", "{\"token\":\"" + token + "\",\"device_id\":\"yyyy\",\"usages\":[{\"date\":\""
                + DateUtils.formatCompactDate(yesterday.getTime()) + "\",\"app\":\"com.example.chat\",\"hour\":-1,\"uptime\":1800000,\"upcount\":1}]}");
        // The group is created with the second device's token, so the user is its only member.
        JSONObject group = postToServer("/api/groups/create", "{\"token\":\"" + token + "\",\"name\":\"family\"}").getJSONObject("data");

        Intent intent = new Intent(ctx, UcaMembersActivity.class).putExtra("group", GroupItem.fromJson(group));
        UcaMembersActivity members = Robolectric.buildActivity(UcaMembersActivity.class, intent).setup().get();
        // Waits until the only member row also has its usage loaded.
        waitUntil(() -> members.memberAdapter.getCount() == 1 && ((MemberItem) members.memberAdapter.getItem(0)).stat != null);
        DeviceStat stat = (DeviceStat) ((MemberItem) members.memberAdapter.getItem(0)).stat;
        // Two devices reported usage for the member.
        assertEquals(2, stat.count);
        // The uploads of both devices summed: 3,600,000 + 1,800,000 = 5,400,000 ms.
        assertEquals(5400000L, stat.lastSeenMillis);
    }

    @Test
    public void restoreWhileLoggedOutAsksToLogIn() {
        PreferenceFragmentCompat screen = backupScreen();
        pref(screen, CloudRestorePreference.class).performClick();
        // Restore first asks to log in; confirming opens the login screen once the looper has run.
        dialogSaying("恢复云端数据前需要先登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent next = shadowOf(screen.requireActivity()).getNextStartedActivity();
        assertEquals(UcaLoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
