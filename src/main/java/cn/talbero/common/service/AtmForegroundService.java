package cn.talbero.common.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.IBinder;

import app.apptimer.MultiTaskRunnable;
import androidx.preference.PreferenceManager;

import java.util.List;

import app.apptimer.FloatingMonitorView;

public class AtmForegroundService extends android.app.Service {

    public String currentApp = null;
    public FloatingMonitorView monitorView = null;
    public Bitmap iconBitmap = null;
    public Class<?> entryActivity;

    public final android.os.Handler handler = new android.os.Handler();
    public final MultiTaskRunnable updateRunnable = new MultiTaskRunnable(11, this);

    public AtmForegroundService() {
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        var lActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
        // Only the top task is needed. If the list is null or empty, the service counts as
        // foreground and nothing is written.
        List<ActivityManager.RunningTaskInfo> lTaskInfoList = lActivityManager.getRunningTasks(0x00000001);
        boolean isBackground = false;
        if (lTaskInfoList != null && !lTaskInfoList.isEmpty()) {
            ComponentName lComponentName = lTaskInfoList.get(0x00000000).topActivity;
            isBackground = !getPackageName().equals(lComponentName.getPackageName());
        }

        // Record the start time when the service is started while another app is on top
        if (isBackground) {
            // This is the same key the boot receiver writes.
            PreferenceManager.getDefaultSharedPreferences(this).edit()
                    .putLong("prefLastBootStartTime", System.currentTimeMillis()).commit();
        }

        try {
            // The class name comes from the service's "entry-activity" meta-data. On either
            // failure the error is logged and entryActivity stays null.
            String lEntryName = (String) getPackageManager().getServiceInfo(
                        new ComponentName(this, AtmForegroundService.class),
                                PackageManager.GET_META_DATA).metaData.get("entry-activity");
            entryActivity = Class.forName(lEntryName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // Notification channels exist only from API 26. The channel id is the package name, at low
        // importance with lights and vibration off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            var lNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            var lChannel = new NotificationChannel(getPackageName(), "默认通知", NotificationManager.IMPORTANCE_LOW);
            lChannel.setDescription("");
            lChannel.enableLights(false);
            lChannel.enableVibration(false);
            lNotificationManager.createNotificationChannel(lChannel);
        }

        // The no-argument Handler binds to the thread running onCreate, so the update runnable
        // runs there. onDestroy removes it.
        handler.post(updateRunnable);
    }

    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public final void onDestroy() {
        stopForeground(true);
        handler.removeCallbacks(updateRunnable);
        super.onDestroy();
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY: the system recreates the service after killing it.
        return START_STICKY;
    }
}
