/*
 * Robolectric tests of the usage database layer: most tests first create the database, then write
 * and read it through the store classes, TrafficStats and DatabaseBackup, and check what comes
 * back. setUp clears the cached UsageDatabase and TrafficStats instances and installs three
 * packages, so the app sync that database creation starts has known input. That sync runs on
 * UsageDatabase.BACKGROUND, so tests poll for its results, and the @After step drains the shared
 * executor so that one test's tasks cannot write into the next test's database.
 */
package app.storage;

import static cn.talbero.client.TestSupport.installApp;
import static cn.talbero.client.TestSupport.openDatabaseAndWaitForAppSync;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.test.core.app.ApplicationProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import app.apptimer.DatabaseBackup;
import app.apptimer.DateUtils;
import app.model.AppEventRecord;
import app.model.AppRecord;
import app.model.AppSessionRecord;
import app.model.ArchiveRecord;
import app.model.UsageRecord;
import app.device.DeviceUtils;
import app.traffic.TrafficStats;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {
    private Context ctx;

    @Before
    public void setUp() {
        ctx = ApplicationProvider.getApplicationContext();
        // Nulling the cached instances makes the next getInstance or getLocalInstance call build a
        // new one for this test, instead of reusing the previous test's.
        UsageDatabase.instance = null;
        TrafficStats._localInstance = null;
        // Home gets CATEGORY_HOME, Chat CATEGORY_LAUNCHER and Service no category; the tests below
        // expect the sync to keep the first but mark it black, keep the second and skip the third.
        installApp("com.example.home", "Home", Intent.CATEGORY_HOME);
        installApp("com.example.chat", "Chat", Intent.CATEGORY_LAUNCHER);
        installApp("com.example.service", "Service", null);
    }

    /** A test's sync tasks run on a shared thread: let them finish before the next test's database. */
    @After
    public void drainBackground() throws Exception {
        // Each get() returns only after every task queued before the empty one has run on the
        // shared thread; three rounds also cover tasks that those tasks queue in turn.
        for (int i = 0; i < 3; i++) UsageDatabase.BACKGROUND.submit(() -> { }).get();
    }

    /** Creating the database starts the app sync on its own thread: wait for the total row it adds. */
    private SQLiteDatabase createdDatabase() throws InterruptedException {
        return openDatabaseAndWaitForAppSync(ctx, store -> store.getApp("com.example.home") != null);
    }

    private static List<String> tables(SQLiteDatabase db) {
        List<String> names = new ArrayList<>();
        // Only rows of type table are listed, so indexes do not count; the cursor is closed before
        // the list is returned.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    @Test
    public void withNoHomeScreenTheInstalledAppsAreSyncedAllTheSame() throws Exception {
        // Once the home package no longer resolves for ACTION_MAIN with CATEGORY_HOME, no home
        // screen is found, and the sync must still add the Chat app.
        org.robolectric.Shadows.shadowOf(ctx.getPackageManager()).removeResolveInfosForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), "com.example.home");
        openDatabaseAndWaitForAppSync(ctx, store -> store.getApp("com.example.chat") != null);
        assertNotNull(new AppRecordStore(ctx, 0).getApp("com.example.chat"));
    }

    @Test
    public void databaseIsCreatedWithAllTablesAndInstalledAppsAreSynced() throws Exception {
        SQLiteDatabase db = createdDatabase();
        // 29 is the schema version a new database gets; the backup and upgrade tests expect the
        // same number.
        assertEquals(29, db.getVersion());
        for (String t : new String[]{"stat", "floating", "t_app", "t_activity_stat", "t_app_event", "t_phone_event", "t_archive", "t_config"}) {
            assertTrue(t, tables(db).contains(t));
        }
        AppRecordStore store = new AppRecordStore(ctx, 0);
        AppRecord total = store.getApp("cn.talbero.total");
        // The total row is seeded with a limit of 7200000 ms, which is two hours.
        assertEquals(7200000L, total.limit);
        // The home app's black flag may be set after its row appears, so this polls up to 200 × 50
        // ms = 10 s before the assertions.
        for (int i = 0; i < 200 && !store.getApp("com.example.home").black; i++) Thread.sleep(50);
        AppRecord chat = store.getApp("com.example.chat");
        assertEquals("Chat", chat.name);
        assertEquals("1.0", chat.versionName);
        assertNotNull(chat.icon);
        assertNotNull(store.getIcon("com.example.chat"));
        // the launcher is kept and marked ignored on a new install; a package with no launch intent is not
        assertTrue(store.getApp("com.example.home").black);
        assertNull(store.getApp("com.example.service"));
        assertEquals("Chat", app.apptimer.AppUtils.getAppLabel(ctx, "com.example.chat"));
    }

    @Test
    public void installAndRemovalStampTheApp() throws Exception {
        createdDatabase();
        AppRecordStore store = new AppRecordStore(ctx, 0);
        // The receiver is called directly with the broadcast a removal sends, with the package in
        // the data URI.
        new cn.talbero.common.receiver.AtmInstallReceiver().onReceive(ctx,
                new Intent(Intent.ACTION_PACKAGE_REMOVED).setData(android.net.Uri.parse("package:com.example.chat")));
        assertTrue(store.getApp("com.example.chat").uninstallTime > 0);
        // getAllApps(true) includes uninstalled apps and getAllApps(false) leaves them out, so the
        // two lists differ by exactly the removed app.
        int all = store.getAllApps(true).size();
        assertEquals(all - 1, store.getAllApps(false).size());
        for (AppRecord app : store.getAllApps(false)) assertFalse(app.packageName.equals("com.example.chat"));
    }

    @Test
    public void usageRowsAreReadBackByDayAndHourAndATamperedRowIsDropped() throws Exception {
        createdDatabase();
        StatStore stats = new StatStore(ctx, 0);
        String today = DateUtils.formatCompactDate(new Date());
        // Hour -1 marks the day row; hour 9 is an hour row of the same package and date.
        UsageRecord day = usage("com.example.chat", today, -1, 60000);
        UsageRecord hour = usage("com.example.chat", today, 9, 60000);
        assertTrue(stats.insertStat(day) > 0);
        stats.insertStat(hour);
        stats.insertStat(usage("com.example.home", today, -1, 5000));
        day.upTime = 120000;
        stats.updateStat(day);

        // The day row read back holds the updated 120000, while the hour-9 row still holds its own
        // 60000.
        assertEquals(120000L, stats.queryStatHourTotal("com.example.chat", today).upTime);
        assertEquals(60000L, stats.queryStat(9, "com.example.chat", today).upTime);
        // Day totals give one row per package, Chat's and Home's, with Chat first; the hour row is
        // not counted as a separate entry.
        ArrayList<UsageRecord> totals = stats.queryDailyTotals(today);
        assertEquals("com.example.chat", totals.get(0).packageName);
        assertEquals(2, totals.size());
        // Over a one-day range there is a single entry, although three rows exist for today.
        assertEquals(1, stats.queryStatRange(today, today).size());
        assertEquals(today, stats.queryMinDate());
        // the same cid, date, hour and package is written once
        assertEquals(-1L, stats.insertStat(usage("com.example.chat", today, 9, 1)));

        // Changing up_time directly, without going through the store, leaves Home's row failing
        // its check, so the next query drops it and only Chat's total remains.
        stats.helper.getReadableDatabase().execSQL("UPDATE stat SET up_time=999999 WHERE package='com.example.home'");
        assertEquals(1, stats.queryDailyTotals(today).size());
        // traffic per package over the last 7 days adds up the day rows that pass their check
        Map<String, Long> traffic = TrafficStats.getLocalInstance(ctx).getPackageTraffic();
        // Chat's traffic is its day row's 120000 ms; Home's altered row is skipped, so Home has no
        // entry at all.
        assertEquals(Long.valueOf(120000L), traffic.get("com.example.chat"));
        assertNull(traffic.get("com.example.home"));
    }

    /**
     * Builds a row with upCount 1 and this device's client id, so rows from different calls differ
     * only in package, date, hour and time.
     */
    private UsageRecord usage(String pkg, String date, int hour, long upTime) {
        UsageRecord r = new UsageRecord();
        r.packageName = pkg;
        r.date = date;
        r.hour = hour;
        r.upTime = upTime;
        r.upCount = 1;
        r.cid = DeviceUtils.getClientId(ctx);
        return r;
    }

    @Test
    public void sessionsAndArchivesAreStoredAndQueried() throws Exception {
        createdDatabase();
        AppEventStore events = new AppEventStore(ctx, 0);
        long now = System.currentTimeMillis();
        int today = DateUtils.toDayIndex(new Date(now));
        String cid = DeviceUtils.getClientId(ctx);
        assertEquals(4, cid.length());
        for (int i = 0; i < 3; i++) {
            AppEventRecord e = new AppEventRecord();
            e.packageName = "com.example.chat";
            e.name = "Chat";
            e.day = today;
            // Three events start 30000, 20000 and 10000 ms before now and last 5000 ms each, so
            // the third is the newest.
            e.startTime = now - 10000 * (3 - i);
            e.endTime = e.startTime + 5000;
            e.cid = cid;
            events.insertAppEvent(e);
        }
        AppEventRecord latest = events.queryLatestAppEvent();
        // The newest event's end moves by 1000, so after the update it lasts 5000 + 1000 = 6000
        // ms.
        latest.endTime += 1000;
        events.updateAppEvent(latest);
        assertEquals(6000L, events.queryLatestAppEvent().endTime - events.queryLatestAppEvent().startTime);
        assertEquals(3, events.queryAppEventsByDay(today, today).size());
        // the newest unvalidated row is held back
        assertEquals(2, events.queryUnvalidated().size());
        // Deleting the newest event by id leaves 2 of today's 3.
        events.deleteById(latest.id);
        assertEquals(2, events.queryAppEventsByDay(today, today).size());

        // This store is built with kind 1 for phone sessions and archives; the app events above
        // used kind 0.
        AppEventStore phone = new AppEventStore(ctx, 1);
        AppSessionRecord s = new AppSessionRecord();
        s.day = today;
        s.startTime = now - 1000;
        s.endTime = now;
        s.cid = cid;
        phone.insertPhoneEvent(s);
        AppSessionRecord s2 = new AppSessionRecord();
        s2.day = today;
        s2.startTime = now + 1000;
        s2.endTime = now + 2000;
        s2.cid = cid;
        phone.insertPhoneEvent(s2);
        // s2 starts after s, so it is the newest and is held back; the one unvalidated session is
        // s, and validating it leaves 0.
        assertEquals(1, phone.queryUnvalidated().size());
        s.validated = true;
        phone.updatePhoneEvent(s);
        assertEquals(0, phone.queryUnvalidated().size());

        ArchiveRecord a = new ArchiveRecord();
        a.fileName = "a.db";
        a.createTime = 1;
        a.clientId = a.clientBrand = a.clientModel = "x";
        phone.insertArchive(a);
        ArchiveRecord b = new ArchiveRecord();
        b.fileName = "b.db";
        b.createTime = 2;
        b.clientId = b.clientBrand = b.clientModel = "x";
        phone.insertArchive(b);
        // b, with createTime 2 against a's 1, comes first; after b is deleted, a is the only
        // archive left.
        ArrayList<ArchiveRecord> newest = phone.queryArchives(1);
        assertEquals("b.db", newest.get(0).fileName);
        phone.deleteById(b.id);
        assertEquals(1, phone.queryArchives(0).size());
    }

    @Test
    public void backupCopiesTheDatabaseAndSyncArchiveFollowsTheFolder() throws Exception {
        createdDatabase();
        // The backup writes one file into the archive folder, the same size as the database file,
        // and registers it with schema version 29.
        DatabaseBackup.backup(ctx);
        File[] files = DatabaseBackup.getArchiveDir(ctx).listFiles();
        assertEquals(1, files.length);
        assertEquals(DatabaseBackup.getDatabaseFile(ctx).length(), files[0].length());
        AppEventStore store = new AppEventStore(ctx, 1);
        ArrayList<ArchiveRecord> archives = store.queryArchives(0);
        assertEquals(files[0].getName(), archives.get(0).fileName);
        assertEquals(29, archives.get(0).version);

        // a file put in the folder by hand is registered with its version; a record whose file is gone is forgotten
        File copy = new File(DatabaseBackup.getArchiveDir(ctx), "apptimer_20200101_000000.db");
        // The copy is named in the same apptimer_date_time form; deleting the original puts folder
        // and table out of step until syncArchive runs.
        DatabaseBackup.copyFile(files[0], copy);
        assertTrue(files[0].delete());
        DatabaseBackup.syncArchive(ctx);
        archives = store.queryArchives(0);
        assertEquals(1, archives.size());
        assertEquals(copy.getName(), archives.get(0).fileName);
        assertEquals(29, archives.get(0).version);
    }

    @Test
    public void aVersion13DatabaseIsUpgradedAndKeepsItsUsage() throws Exception {
        // Builds the version 13 schema by hand as dearapps.db, which createdDatabase is then
        // expected to open and upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(ctx.getDatabasePath("dearapps.db"), null);
        old.execSQL("CREATE TABLE stat (_id INTEGER PRIMARY KEY AUTOINCREMENT, package VARCHAR(100) NOT NULL, date VARCHAR(10) NOT NULL,"
                + " up_time INTEGER NOT NULL DEFAULT 0, uploaded SHORT NOT NULL DEFAULT 0, black SHORT NOT NULL DEFAULT 0,"
                + " up_count INTEGER NOT NULL DEFAULT 0, validated SHORT NOT NULL DEFAULT 0)");
        old.execSQL("CREATE TABLE floating (_id INTEGER PRIMARY KEY AUTOINCREMENT, package VARCHAR(100) NOT NULL, x INTEGER NOT NULL DEFAULT 0,"
                + " y INTEGER NOT NULL DEFAULT 0, style INTEGER NOT NULL DEFAULT 1, hide SHORT NOT NULL DEFAULT 0, UNIQUE (package) ON CONFLICT IGNORE)");
        old.execSQL("CREATE TABLE user_app (_id INTEGER PRIMARY KEY AUTOINCREMENT, package VARCHAR(100) NOT NULL, _index INTEGER NOT NULL DEFAULT 0)");
        old.execSQL("CREATE TABLE _limit (_id INTEGER PRIMARY KEY AUTOINCREMENT, package VARCHAR(100) NOT NULL, max_time LONG NOT NULL DEFAULT 0,"
                + " active SHORT NOT NULL DEFAULT 0, _index INTEGER NOT NULL DEFAULT 0, last_notify LONG NOT NULL DEFAULT 0,"
                + " last_pre_notify LONG NOT NULL DEFAULT 0, UNIQUE (package) ON CONFLICT IGNORE)");
        old.execSQL("CREATE TABLE black (_id INTEGER PRIMARY KEY AUTOINCREMENT, package VARCHAR(100) NOT NULL, UNIQUE (package) ON CONFLICT IGNORE)");
        String today = DateUtils.formatCompactDate(new Date());
        // Puts one stat row for today (60000 ms, 2 launches) and one limit of 1800000 ms (30
        // minutes) for Chat, both to be found after the upgrade.
        old.execSQL("INSERT INTO stat (package, date, up_time, up_count) VALUES ('com.example.chat', ?, 60000, 2)", new Object[]{today});
        old.execSQL("INSERT INTO _limit (package, max_time) VALUES ('com.example.chat', 1800000)");
        // With version 13 stored, the next open through the app's database helper runs its upgrade
        // path up to 29.
        old.setVersion(13);
        old.close();

        assertEquals(29, createdDatabase().getVersion());
        // the day total written before the upgrade still passes its check, under this device's cid
        UsageRecord total = (UsageRecord) new StatStore(ctx, 0).queryDailyTotals(today).get(0);
        assertEquals(60000L, total.upTime);
        assertEquals(DeviceUtils.getClientId(ctx), total.cid);
        // The 1800000 limit from _limit shows up on the app only after the background sync, so
        // this polls up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && new AppRecordStore(ctx, 0).getApp("com.example.chat").limit == 0; i++) Thread.sleep(50);
        assertEquals(1800000L, new AppRecordStore(ctx, 0).getApp("com.example.chat").limit);
        // every table the current code writes is there with its cid
        AppEventRecord e = new AppEventRecord();
        e.packageName = "com.example.chat";
        e.day = DateUtils.toDayIndex(new Date());
        e.cid = total.cid;
        new AppEventStore(ctx, 0).insertAppEvent(e);
        // The insert sets the record's id, so an id above 0 shows that the row went into the
        // upgraded table.
        assertTrue(e.id > 0);
        AppSessionRecord s = new AppSessionRecord();
        s.cid = total.cid;
        new AppEventStore(ctx, 1).insertPhoneEvent(s);
        assertTrue(s.id > 0);
        SQLiteDatabase db = UsageDatabase.getInstance(ctx).getReadableDatabase();
        assertTrue(tables(db).contains("t_activity_stat"));
        // execSQL throws if t_app lacks any of these columns, which fails the test.
        db.execSQL("INSERT INTO t_app (f_package, f_name, f_category, f_color, f_version_name) VALUES ('x', 'x', 1, 2, '')");
    }
}
