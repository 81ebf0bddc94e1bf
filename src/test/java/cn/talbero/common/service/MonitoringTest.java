package cn.talbero.common.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import app.apptimer.DateUtils;
import app.model.UsageRecord;
import app.storage.StatStore;
import app.storage.UsageDatabase;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        ctx = ApplicationProvider.getApplicationContext();
        UsageDatabase.instance = null;
        app.apptimer.FloatingMonitorView.instance = null;
        app.apptimer.LockOverlay.instance = null;
        app.apptimer.SessionSampler.instance = null;
        install("com.example.chat", "Chat");
        // the app-table sync that creating the database starts rewrites t_app: let it finish first
        cn.talbero.client.TestSupport.openDatabaseAndWaitForAppSync(ctx, store -> true);
    }

    private void install(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "1.0";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(ctx.getPackageManager()).installPackage(info);
    }

    /** Supervisor mode with the password 12, overlays allowed, and Chat limited to 20 s a day. */
    private app.storage.AppRecordStore superviseChat() {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putBoolean("prefSupervisor", true).putString("prefForbidType", "10")
                .putString("prefPassword", app.crypto.PasswordHasher.hash("12")).commit();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        app.storage.AppRecordStore apps = new app.storage.AppRecordStore(ctx, 0);
        app.model.AppRecord chat = new app.model.AppRecord();
        chat.packageName = "com.example.chat";
        chat.name = "Chat";
        chat.versionName = "1.0";
        chat.limit = 20000;
        apps.insertApp(chat);
        return apps;
    }

    private void foreground(String pkg) throws Exception {
        long now = System.currentTimeMillis();
        UsageStats stats = ShadowUsageStatsManager.UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 1000).setLastTimeStamp(now + 3600000)
                .setLastTimeUsed(now).setTotalTimeInForeground(1000).build();
        UsageStats.class.getField("mLastEvent").setInt(stats, 1);
        shadowOf((UsageStatsManager) ctx.getSystemService(Context.USAGE_STATS_SERVICE))
                .addUsageStats(UsageStatsManager.INTERVAL_BEST, stats);
    }

    @Test
    public void theServiceTicksAddTheForegroundAppsTimeToTodaysRows() throws Exception {
        foreground("com.example.chat");
        ServiceController<AtmForegroundService> service = Robolectric.buildService(AtmForegroundService.class).create();
        for (int i = 0; i < 65; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        service.destroy();
        StatStore stats = new StatStore(ctx, 0);
        UsageRecord day = stats.queryStatHourTotal("com.example.chat", DateUtils.formatCompactDate(new Date()));
        assertNotNull(day);
        assertTrue(day.upTime >= 60000);
        assertNotNull(stats.queryStat(java.util.Calendar.getInstance().get(java.util.Calendar.HOUR_OF_DAY),
                "com.example.chat", DateUtils.formatCompactDate(new Date())));
        // the app's session is kept
        app.model.AppEventRecord session = new app.storage.AppEventStore(ctx, 0).queryLatestAppEvent();
        assertEquals("com.example.chat", session.packageName);
        assertTrue(session.endTime - session.startTime >= 60000);
        // the floating timer shows the app's time on screen
        assertTrue(service.get().monitorView.timeText.getText().length() > 0);
    }

    @Test
    public void inSupervisorModeAnAppPastItsLimitIsLockedBehindTheOverlay() throws Exception {
        app.storage.AppRecordStore apps = superviseChat();
        foreground("com.example.chat");
        ServiceController<AtmForegroundService> service = Robolectric.buildService(AtmForegroundService.class).create();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        app.apptimer.LockOverlay lock = service.get().monitorView.monitor;
        assertNotNull(lock.rootView);
        assertTrue(lock.rootView.isAttachedToWindow());
        // one tap on the title does not end strict locking
        lock.titleText.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lock.rootView.isAttachedToWindow());

        // a wrong password shows an error that clears itself; the right one unlocks for today
        lock.rootView.findViewById(cn.talbero.client.R.id.key_1).performClick();
        lock.rootView.findViewById(cn.talbero.client.R.id.key_enter).performClick();
        assertEquals("解锁密码不正确", lock.errorText.getText().toString());
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals("", lock.errorText.getText().toString());
        lock.passwordInput.setText("");
        lock.rootView.findViewById(cn.talbero.client.R.id.key_1).performClick();
        lock.rootView.findViewById(cn.talbero.client.R.id.key_2).performClick();
        lock.rootView.findViewById(cn.talbero.client.R.id.key_enter).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(lock.rootView == null || !lock.rootView.isAttachedToWindow());
        assertTrue(apps.getApp("com.example.chat").lastNotifyUptime >= 20000);
        service.destroy();
    }

    @Test
    public void afterSwitchingAwayFromALockedAppItsTimeStopsAndTheNewAppIsTimed() throws Exception {
        superviseChat();
        install("com.example.maps", "Maps");
        foreground("com.example.chat");
        ServiceController<AtmForegroundService> service = Robolectric.buildService(AtmForegroundService.class).create();
        for (int i = 0; i < 30; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        assertTrue(service.get().monitorView.monitor.rootView.isAttachedToWindow());
        Thread.sleep(5);
        foreground("com.example.maps"); // the user goes to another app with the lock still shown
        for (int i = 0; i < 65; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        service.destroy();
        String today = DateUtils.formatCompactDate(new Date());
        StatStore stats = new StatStore(ctx, 0);
        assertTrue(stats.queryStatHourTotal("com.example.chat", today).upTime < 30000);
        assertTrue(stats.queryStatHourTotal("com.example.maps", today).upTime >= 60000);
    }

    @Test
    public void outsideSupervisorModeAnAppPastItsLimitIsOnlyWarned() throws Exception {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString("prefLimitVibrate", "1").putString("prefLimitBeep", "beep_short").commit();
        org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(ctx,
                android.net.Uri.parse("android.resource://" + ctx.getPackageName() + "/raw/beep_short")),
                new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
        java.util.List<android.media.MediaPlayer> players = new java.util.ArrayList<>();
        org.robolectric.shadows.ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app.model.AppRecord chat = new app.model.AppRecord();
        chat.packageName = "com.example.chat";
        chat.name = "Chat";
        chat.versionName = "1.0";
        chat.limit = 5000;
        new app.storage.AppRecordStore(ctx, 0).insertApp(chat);
        UsageRecord other = new UsageRecord(); // three minutes of another app today
        other.cid = "c";
        other.packageName = "com.example.other";
        other.date = DateUtils.formatCompactDate(new Date());
        other.hour = -1;
        other.upTime = 180000;
        new StatStore(ctx, 0).insertStat(other);
        foreground("com.example.chat");
        ServiceController<AtmForegroundService> service = Robolectric.buildService(AtmForegroundService.class).create();
        for (int i = 0; i < 8; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        // the warning names the app's own time, not the phone's
        assertEquals("Chat今天已使用" + DateUtils.formatDuration(5000) + "，请注意休息。",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        app.apptimer.LockOverlay lock = service.get().monitorView.monitor;
        assertTrue(lock.rootView == null || !lock.rootView.isAttachedToWindow());
        // the warning's beep is played, and its player let go once played
        assertEquals(org.robolectric.shadows.ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        service.destroy();
    }

    @Test
    public void inAccessibilityModeTheWindowEventsNameTheAppThatIsTimed() {
        androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).edit().putString("prefSampleMode", "50").commit();
        android.provider.Settings.Secure.putInt(ctx.getContentResolver(), "accessibility_enabled", 1);
        android.provider.Settings.Secure.putString(ctx.getContentResolver(), "enabled_accessibility_services",
                ctx.getPackageName() + "/" + AtmWindowDetectingService.class.getName());
        AtmWindowDetectingService detector = Robolectric.setupService(AtmWindowDetectingService.class);
        android.view.accessibility.AccessibilityEvent event =
                android.view.accessibility.AccessibilityEvent.obtain(android.view.accessibility.AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName("com.example.chat");
        event.setClassName("com.example.chat.Main");
        event.getText().add("Chat");
        detector.onAccessibilityEvent(event);
        assertTrue(AtmWindowDetectingService.isAccessibilityServiceEnabled(ctx));

        ServiceController<AtmForegroundService> service = Robolectric.buildService(AtmForegroundService.class).create();
        for (int i = 0; i < 10; i++) {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }
        service.destroy();
        assertEquals("com.example.chat", service.get().monitorView.currentAppPackage);
        assertNotNull(new StatStore(ctx, 0).queryStatHourTotal("com.example.chat", DateUtils.formatCompactDate(new Date())));
    }

    @Test
    public void afterABootMonitoringStartsAgainAndTheValidationIsScheduled() {
        new cn.talbero.common.receiver.AtmBootReceiver().onReceive(ctx, new android.content.Intent(android.content.Intent.ACTION_BOOT_COMPLETED));
        android.content.Intent started = shadowOf((android.app.Application) ctx).getNextStartedService();
        assertEquals(AtmForegroundService.class.getName(), started.getComponent().getClassName());
        assertTrue(androidx.preference.PreferenceManager.getDefaultSharedPreferences(ctx).getLong("prefLastBootStartTime", 0) > 0);
        android.app.AlarmManager alarms = (android.app.AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
        assertNotNull(shadowOf(alarms).getNextScheduledAlarm());
    }
}
