package cn.talbero.common.service;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import app.apptimer.MultiTaskRunnable;
import androidx.preference.PreferenceManager;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import debug.DebugLogger;

public class AtmWindowDetectingService extends AccessibilityService {

    public ScheduledExecutorService executor;
    public final MultiTaskRunnable heartbeatTask = new MultiTaskRunnable(12, this);
    public static final int defaultFlag;

    public static boolean isAccessibilityServiceEnabled(Context context) {
        // Enabled services are stored as "package/fully.qualified.ClassName" entries separated by
        // ':'. They are matched case-insensitively below.
        String lServiceString = context.getPackageName() + "/" + AtmWindowDetectingService.class.getName();
        var lFinder = new TextUtils.SimpleStringSplitter(':');
        // If "accessibility_enabled" is missing, this stays 0 and the method returns false without
        // reading the service list.
        int accessibilityEnabled = 0;
        try {
            accessibilityEnabled = Settings.Secure.getInt(context.getApplicationContext().getContentResolver(),
                                             "accessibility_enabled");
        } catch (Settings.SettingNotFoundException e) {
            Log.e("atm", "Error finding setting, default accessibility to not found: " + e.getMessage());
        }
        if (accessibilityEnabled == 1) {
            String accessibilityServices = Settings.Secure.getString(context.getApplicationContext().getContentResolver(),
                                        "enabled_accessibility_services");
            if (accessibilityServices != null) {
                lFinder.setString(accessibilityServices);
                while (lFinder.hasNext()) {
                    String accessibilityService = lFinder.next();
                    if (accessibilityService.equalsIgnoreCase(lServiceString)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // The detection is considered alive when a heartbeat was written within the last minute
    public static boolean isHeartbeatAlive(Context context) {
        long beat = PreferenceManager.getDefaultSharedPreferences(context).getLong("prefLastDetectHeartBeat", 0);
        // A beat written 45000 ms ago is alive, one written 61000 ms ago is not. A never-written
        // beat reads as 0, so it counts as stale.
        return System.currentTimeMillis() - beat <= 60000L;
    }

    public AtmWindowDetectingService() {
    }

    @Override
    public final void onAccessibilityEvent(AccessibilityEvent event) {
        if (event != null) {
            event.getPackageName();
        }
        switch(event.getEventType()){
            case AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED: {
                CharSequence packageName = event.getPackageName();
                CharSequence className = event.getClassName();
                CharSequence activityTitle = (event.getText() == null || event.getText().isEmpty()) ? null : event.getText().get(0x00000000);
                DebugLogger.log(event.getPackageName());
                DebugLogger.log(className);
                DebugLogger.log(activityTitle);
                // Events missing the package, the class or a first text item are ignored.
                // SystemUI, the keyguard and this app's own RelativeLayout windows are skipped so
                // they don't replace the last known app.
                if (packageName != null && className != null && activityTitle != null) {
                    if ("com.android.systemui".equals(packageName)) {
                        return;
                    }
                    if (packageName.toString().startsWith("cn.talbero") && "android.widget.RelativeLayout".equals(className)) {
                        return;
                    }
                    if (packageName.toString().equals("com.android.keyguard")) {
                        return;
                    }
                    // The current app and the heartbeat go in one synchronous commit, so readers
                    // see them updated together.
                    PreferenceManager.getDefaultSharedPreferences(this).edit()
                            .putString("prefLastKnownCurrentApp", packageName.toString())
                            .putString("prefLastKnownCurrentActivityName", className.toString())
                            .putString("prefLastKnownCurrentActivityTitle", activityTitle.toString()).
                            putLong("prefLastDetectHeartBeat", System.currentTimeMillis()).commit();
                    return;
                }
                return;
            }
        }
    }

    @Override
    public final void onServiceConnected() {
        super.onServiceConnected();
        // The heartbeat is written on connect, so isHeartbeatAlive is true before the first window
        // event arrives.
        PreferenceManager.getDefaultSharedPreferences(this).edit().
                putLong("prefLastDetectHeartBeat", System.currentTimeMillis()).commit();
        AccessibilityServiceInfo configInfo = new AccessibilityServiceInfo();
        // The only event type handled above.
        configInfo.eventTypes = AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        configInfo.feedbackType = AccessibilityServiceInfo.FEEDBACK_GENERIC;
        setServiceInfo(configInfo);

        // If the service connects again, the previous executor is shut down first, so only one
        // repeating schedule runs.
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        executor = Executors.newSingleThreadScheduledExecutor();
        // The task starts at once and repeats every 3000 ms. onUnbind shuts the executor down.
        executor.scheduleAtFixedRate(heartbeatTask, 0x00000000, 3000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public final void onInterrupt() {
    }

    static {
        defaultFlag = 0x00000000;
    }

    @Override
    public final boolean onUnbind(Intent intent) {
        if (executor != null && !executor.isShutdown()) {
            executor.shutdown();
        }
        return super.onUnbind(intent);
    }
}
