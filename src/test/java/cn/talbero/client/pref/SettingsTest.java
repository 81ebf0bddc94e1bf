/*
 * Drives the settings screens through Robolectric: the header list and each screen it opens, the
 * supervisor password, a password-guarded list, local backup and restore, importing another app's
 * usage database, the hidden debug info, and several switches and lists. PrefsActivity shows one
 * PreferenceFragmentCompat at a time in main_layout. The helpers idle the looper, read that
 * fragment and click preferences by their visible title. List choices go through the dialog
 * fragment that androidx adds under LIST_DIALOG, and results are read back from preferences, the
 * database, dialogs, toasts, the clipboard or started intents.
 */
package cn.talbero.client.pref;

import static cn.talbero.client.TestSupport.activityResolveInfo;
import static cn.talbero.client.TestSupport.pickFromDrawer;
import static cn.talbero.client.TestSupport.setHomeScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.crypto.PasswordHasher;
import app.storage.UsageDatabase;
import cn.talbero.client.MainActivity;
import cn.talbero.client.R;
import cn.talbero.common.donate.DonateActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void freshDatabase() {
        // Each test opens a new database instance rather than one held over from an earlier test.
        UsageDatabase.instance = null;
        // the app-table sync needs a home screen
        setHomeScreen("com.example.home", "com.example.home.Main");
    }

    private static PreferenceFragmentCompat screen(PrefsActivity activity) {
        // Idling first commits pending fragment transactions, so the fragment read is the one the
        // last click asked for. The cast fails if the container holds a fragment of another kind.
        ShadowLooper.idleMainLooper();
        Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
        return (PreferenceFragmentCompat) f;
    }

    private static Preference byTitle(PreferenceGroup group, String title) {
        // Searches only the group's direct children, returns the first match, and fails with the
        // missing title if none matches.
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            if (title.contentEquals(group.getPreference(i).getTitle())) return group.getPreference(i);
        }
        throw new AssertionError("no preference " + title);
    }

    private static PrefsActivity open() {
        return Robolectric.buildActivity(PrefsActivity.class).setup().get();
    }

    @Test
    public void theDrawerOpensSettingsAndEachHeaderItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Empties the queue of activities started at launch, so the next intent read is the one
        // the drawer item starts.
        while (shadowOf(main).getNextStartedActivity() != null) { }
        assertTrue(pickFromDrawer(main, R.id.nav_settings));
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
        PrefsActivity activity = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
        assertTrue(screen(activity) instanceof PrefsFragmentHeaders);
        activity.donateButton.performClick();
        assertEquals(DonateActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Header titles in screen order, paired by index with the fragment each one must open.
        String[] titles = {"基本设置", "监控与提醒", "家长监督", "备份与恢复", "关于"};
        Class<?>[] fragments = {PrefsFragmentBasic.class, PrefsFragmentMonitor.class, PrefsFragmentSupervisor.class,
                PrefsFragmentBackup.class, PrefsFragmentAbout.class};
        for (int i = 0; i < titles.length; i++) {
            byTitle(screen(activity).getPreferenceScreen(), titles[i]).performClick();
            assertEquals(fragments[i], screen(activity).getClass());
            // Back from a sub-screen must return to the headers, not close the activity.
            activity.onBackPressed();
            assertTrue(screen(activity) instanceof PrefsFragmentHeaders);
        }
        // turned (recreated) on a screen, the screen stays, and back still leads to the headers
        org.robolectric.android.controller.ActivityController<PrefsActivity> turned = Robolectric.buildActivity(PrefsActivity.class).setup();
        byTitle(screen(turned.get()).getPreferenceScreen(), titles[0]).performClick();
        // recreate rebuilds the activity. The open sub-screen must survive it, and back must still
        // return to the headers.
        turned.recreate();
        assertEquals(fragments[0], screen(turned.get()).getClass());
        turned.get().onBackPressed();
        assertTrue(screen(turned.get()) instanceof PrefsFragmentHeaders);
    }

    private static PreferenceFragmentCompat openScreen(String header) {
        PrefsActivity activity = open();
        byTitle(screen(activity).getPreferenceScreen(), header).performClick();
        return screen(activity);
    }

    private static AlertDialog latestDialog() {
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void supervisorModeIsSetWithAConfirmedPasswordAndLeftOnlyWithIt() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
        PreferenceFragmentCompat page = openScreen("家长监督");
        TwoStatePreference supervisor = page.findPreference("prefSupervisor");
        Preference timeout = page.findPreference("prefSupervisorPwdTimeout");
        assertFalse(supervisor.isChecked());
        assertFalse(timeout.isVisible());

        // With supervision off, the click opens a dialog to set a password instead of toggling the
        // switch at once.
        supervisor.performClick();
        AlertDialog set = latestDialog();
        ((EditText) set.findViewById(R.id.password_input)).setText("1234");
        ((EditText) set.findViewById(R.id.password_confirm)).setText("4321");
        // The two fields differ (1234 vs 4321), so the dialog stays open and nothing is stored.
        // Once they match, the hash of 1234 is stored and the timeout option appears.
        set.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(set.isShowing());
        assertFalse(prefs.getBoolean("prefSupervisor", false));
        ((EditText) set.findViewById(R.id.password_confirm)).setText("1234");
        set.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(set.isShowing());
        assertTrue(prefs.getBoolean("prefSupervisor", false));
        assertEquals(PasswordHasher.hash("1234"), prefs.getString("prefPassword", null));
        assertTrue(timeout.isVisible());

        // Turning supervision off asks for the password. setText alone drives the check, with no
        // button press.
        supervisor.performClick();
        AlertDialog ask = latestDialog();
        EditText password = ask.findViewById(android.R.id.text1);
        // A wrong password leaves the dialog open and supervision on. The right one closes the
        // dialog, unchecks the switch, hides the timeout option and stores false.
        password.setText("9999");
        assertTrue(ask.isShowing());
        assertTrue(prefs.getBoolean("prefSupervisor", false));
        assertTrue(timeout.isVisible());
        password.setText("1234");
        assertFalse(ask.isShowing());
        assertFalse(supervisor.isChecked());
        assertFalse(timeout.isVisible());
        assertFalse(prefs.getBoolean("prefSupervisor", true));
    }

    @Test
    public void aGuardedListOpensOnlyAfterThePassword() {
        // Supervision is on with 1234 stored, so the forbid-type list is guarded.
        PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()).edit()
                .putBoolean("prefSupervisor", true).putString("prefPassword", PasswordHasher.hash("1234")).commit();
        PreferenceFragmentCompat page = openScreen("家长监督");
        ListPreference forbid = page.findPreference("prefForbidType");
        assertEquals("密码解锁", forbid.getSummary().toString());
        forbid.performClick();
        ShadowLooper.idleMainLooper();
        // The list dialog must not exist until the password is entered; the password dialog
        // appears first.
        assertNull(page.getParentFragmentManager().findFragmentByTag(LIST_DIALOG));
        EditText password = latestDialog().findViewById(android.R.id.text1);
        password.setText("1234");
        ShadowLooper.idleMainLooper();
        DialogFragment list = (DialogFragment) page.getParentFragmentManager().findFragmentByTag(LIST_DIALOG);
        assertNotNull(list);
        ((androidx.appcompat.app.AlertDialog) list.getDialog()).getListView().performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        assertEquals("20", forbid.getValue());
        assertEquals("提示并回到桌面", forbid.getSummary().toString());
    }

    /**
     * Polls up to 200 times, idling the main looper and sleeping 25 ms between calls, which is
     * about five seconds of real time. It returns the first non-null result or throws. Callables
     * that return true or null use it as a plain wait.
     */
    private static <T> T waitFor(java.util.concurrent.Callable<T> found) throws Exception {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T t = found.call();
            if (t != null) return t;
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    private static long rows(Context ctx, String table) {
        // Counts rows through the current database instance.
        return android.database.DatabaseUtils.queryNumEntries(UsageDatabase.getInstance(ctx).getReadableDatabase(), table);
    }

    @Test
    public void aLocalBackupIsListedAsAnArchiveAndRestores() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        PreferenceFragmentCompat page = openScreen("备份与恢复");
        final PrefsActivity activity = (PrefsActivity) page.getActivity();
        page.findPreference("prefBackup").performClick();
        AlertDialog confirm = latestDialog();
        // There is no archive before the backup; confirming must add exactly one row to t_archive.
        assertEquals(0, rows(ctx, "t_archive"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("数据备份成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, rows(ctx, "t_archive"));
        // a row written after the backup is gone once the archive is restored
        ContentValues later = new ContentValues();
        later.put("f_key", "after_backup");
        later.put("f_value", "1");
        // This t_config row is written after the backup, so the restore must remove it.
        assertTrue(UsageDatabase.getInstance(ctx).getWritableDatabase().insert("t_config", null, later) > 0);

        byTitle(page.getPreferenceScreen(), "本地备份档案").performClick();
        // The archive list is awaited rather than read at once. It is looked up directly because
        // screen() casts to a preference fragment.
        app.archive.ArchiveListFragment list = waitFor(() -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentById(R.id.main_layout);
            return f instanceof app.archive.ArchiveListFragment ? (app.archive.ArchiveListFragment) f : null;
        });
        RecyclerView recycler = list.getView().findViewById(R.id.archive_list);
        // Measure and layout give the recycler its item views, so the first one can be clicked.
        recycler.measure(0, 0);
        recycler.layout(0, 0, 480, 800);
        assertEquals(1, recycler.getAdapter().getItemCount());
        recycler.getChildAt(0).performClick();
        AlertDialog actions = latestDialog();
        // Item 0 of the archive actions dialog is restore, which the next dialog's positive button
        // confirms.
        shadowOf(actions).clickOnItem(0);
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("数据恢复成功"));
        // Closing and dropping the instance makes the query below read the database file as
        // restored, not a connection opened before the restore.
        UsageDatabase.getInstance(ctx).close();
        UsageDatabase.instance = null;
        Cursor c = UsageDatabase.getInstance(ctx).getReadableDatabase()
                .rawQuery("SELECT f_value FROM t_config WHERE f_key='after_backup'", null);
        assertFalse(c.moveToNext());
        c.close();
    }

    @Test
    public void anImportFrom24piAddsItsUsageRows() throws Exception {
        final Context ctx = ApplicationProvider.getApplicationContext();
        shadowOf((android.app.Application) ctx).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The import reads the database from this path under external storage.
        File db = new File(Environment.getExternalStorageDirectory(), "dlj24pi/backup/2020/databases/mpm.db");
        db.getParentFile().mkdirs();
        SQLiteDatabase other = SQLiteDatabase.openOrCreateDatabase(db, null);
        other.execSQL("CREATE TABLE app_usage_table (package_name TEXT, app_name TEXT, start_time INTEGER, usage_time INTEGER)");
        java.util.Calendar at = java.util.Calendar.getInstance();
        // Calendar months are zero-based, so 4 is May. The first span starts at 2020-05-06 10:05
        // and runs ten minutes (600000 ms).
        at.set(2020, 4, 6, 10, 5, 0);
        other.execSQL("INSERT INTO app_usage_table VALUES ('com.example.game', 'Game', ?, 600000)", new Object[]{at.getTimeInMillis()});
        // two spans of the next day that both run past 11:00: five and three minutes after it
        at.set(java.util.Calendar.MILLISECOND, 0);
        at.set(2020, 4, 7, 10, 55, 0);
        other.execSQL("INSERT INTO app_usage_table VALUES ('com.example.game', 'Game', ?, 600000)", new Object[]{at.getTimeInMillis()});
        at.set(2020, 4, 7, 10, 58, 0);
        // 10:55 plus ten minutes ends at 11:05, and 10:58 plus five minutes ends at 11:03. Hour 11
        // of May 7 should therefore hold 5 + 3 = 8 minutes, 480000 ms, in one row.
        other.execSQL("INSERT INTO app_usage_table VALUES ('com.example.game', 'Game', ?, 300000)", new Object[]{at.getTimeInMillis()});
        other.close();
        // the app table is synced once the database exists
        waitFor(() -> new app.storage.AppRecordStore(ctx, 0).getApp("cn.talbero.total"));

        byTitle(openScreen("备份与恢复").getPreferenceScreen(), "导入24PI的数据").performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Waits for the final dialog. String.valueOf turns a missing message into text that does
        // not match, so polling continues until the dialog arrives.
        waitFor(() -> String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("导入完成") ? true : null);

        Cursor c = UsageDatabase.getInstance(ctx).getReadableDatabase().rawQuery(
                "SELECT hour, up_time FROM stat WHERE package='com.example.game' AND date='20200506' ORDER BY hour", null);
        assertTrue(c.moveToNext());
        // The hour -1 row holds the day's total (the full 600000 ms) and sorts before the hourly
        // rows, the first of which is hour 10.
        assertEquals(-1, c.getInt(0));
        assertEquals(600000, c.getLong(1));
        assertTrue(c.moveToNext());
        assertEquals(10, c.getInt(0));
        c.close();
        c = UsageDatabase.getInstance(ctx).getReadableDatabase().rawQuery(
                "SELECT up_time FROM stat WHERE package='com.example.game' AND date='20200507' AND hour=11", null);
        // Both spans merge into one hour-11 row rather than two.
        assertEquals(1, c.getCount());
        assertTrue(c.moveToNext());
        assertEquals(480000, c.getLong(0));
        c.close();
        // The app's name comes from the imported app_name column.
        assertEquals("Game", new app.storage.AppRecordStore(ctx, 0).getApp("com.example.game").name);
    }

    @Test
    public void theDebugInfoNamesTheServiceStateAndIsCopied() {
        Context ctx = ApplicationProvider.getApplicationContext();
        PreferenceManager.getDefaultSharedPreferences(ctx).edit().putLong("prefLastDetectHeartBeat", System.currentTimeMillis()).commit();
        PreferenceFragmentCompat page = openScreen("关于");
        // The header item at adapter position 0 holds the version text and the about view that
        // takes the taps.
        View header = page.getListView().findViewHolderForAdapterPosition(0).itemView;
        assertEquals("v2.9.1_rc1", ((TextView) header.findViewById(R.id.version)).getText().toString());
        for (int tap = 0; tap < 5; tap++) { // a hidden gesture: five taps
            header.findViewById(R.id.pref_about).performClick();
        }
        AlertDialog info = latestDialog();
        String text = shadowOf(info).getMessage().toString();
        // The message must contain these two lines exactly, joined by a newline.
        assertTrue(text.contains("ASO: false\nASL: true"));
        info.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        // The positive button copies exactly the shown text to the clipboard.
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    private static void pick(PreferenceFragmentCompat page, int which) {
        // Idles first so the list dialog fragment is committed before it is looked up, and again
        // afterwards so the chosen value is applied before any assertion.
        ShadowLooper.idleMainLooper();
        DialogFragment list = (DialogFragment) page.getParentFragmentManager().findFragmentByTag(LIST_DIALOG);
        ((androidx.appcompat.app.AlertDialog) list.getDialog()).getListView().performItemClick(null, which, which);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void floatingOptionsFollowTheFloatingSwitchAndAVibrationIsPreviewed() {
        Context ctx = ApplicationProvider.getApplicationContext();
        PreferenceFragmentCompat page = openScreen("监控与提醒");
        TwoStatePreference floating = page.findPreference("prefMonitorFloating");
        // The floating switch starts on, so its range option is visible. Turning the switch off
        // hides both dependent options.
        assertTrue(page.findPreference("prefMonitorRange").isVisible());
        floating.performClick();
        assertFalse(page.findPreference("prefMonitorFloatingContent").isVisible());
        assertFalse(page.findPreference("prefMonitorRange").isVisible());

        ListPreference vibrate = page.findPreference("prefLimitVibrate");
        vibrate.performClick();
        // Item 2 is 中振动, and picking it previews a 500 ms vibration.
        pick(page, 2);
        assertEquals("中振动", vibrate.getSummary().toString());
        assertEquals(500, shadowOf((Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
    }

    @Test
    public void switchingTheNotificationOffAsksAndCancelKeepsItOn() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext());
        TwoStatePreference foreground = openScreen("基本设置").findPreference("prefMonitorForeground");
        // The foreground notification starts on, and switching it off asks first.
        assertTrue(foreground.isChecked());
        foreground.performClick();
        // Cancel keeps the stored value true; confirming stores false.
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(prefs.getBoolean("prefMonitorForeground", false));
        foreground.performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertFalse(prefs.getBoolean("prefMonitorForeground", true));
    }

    @Test
    public void feedbackCopiesTheGroupNumberAndOpensQq() {
        Context ctx = ApplicationProvider.getApplicationContext();
        // Registers a launcher activity for the com.tencent.qqlite package, so the feedback action
        // can open it.
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.tencent.qqlite"),
                activityResolveInfo("com.tencent.qqlite", "com.tencent.qqlite.Main"));
        PreferenceFragmentCompat page = openScreen("关于");
        byTitle(page.getPreferenceScreen(), "反馈").performClick();
        // Item 1 copies the group number 100000002 to the clipboard. The next dialog's positive
        // button then starts the registered package.
        shadowOf(latestDialog()).clickOnItem(1);
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("100000002", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("com.tencent.qqlite", shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getPackageName());
    }

    /**
     * The tag androidx uses for the dialog fragments a PreferenceFragmentCompat shows for list and
     * other dialog preferences.
     */
    private static final String LIST_DIALOG = "androidx.preference.PreferenceFragment.DIALOG";
}
