package util;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import androidx.preference.PreferenceManager;

import app.ui.DialogActionListener2;
import app.ui.MainActivityCallback;
import cn.talbero.client.MainActivity;
import cn.talbero.client.wizard.WizardActivity;
import cn.talbero.common.service.AtmForegroundService;
import cn.talbero.common.service.AtmValidateService;

/**
 * The startup steps: the privacy policy prompt, the first-run wizard, and keeping the monitoring
 * service running (a repeating alarm starts AtmValidateService, which starts AtmForegroundService).
 */
public final class AppStartup {

    /** How often the validate service checks that monitoring runs. */
    private static final long VALIDATE_INTERVAL = AlarmManager.INTERVAL_FIFTEEN_MINUTES;

    /**
     * Shows the privacy policy. Agreeing stores prefAcceptedPrivacyPolicy and, when a main activity
     * callback is given, goes on with its startup checks; refusing closes the main activity.
     */
    public static void showPrivacyPolicy(Context context, MainActivityCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("隐私政策")
                .setMessage("本应用在本机记录手机和各应用的使用时间，用于统计和限制使用。"
                        + "登录后，您选择同步或备份的数据会上传到云端，可随时删除。")
                .setPositiveButton("同意", new DialogActionListener2(context, callback));
        if (callback != null) {
            builder.setCancelable(false).setNegativeButton("不同意", (dialog, which) -> callback.activity.finish());
        }
        builder.show();
    }

    /** Opens the first-run wizard over the main activity until the wizard has been finished. */
    public static void onMainCreate(MainActivity activity) {
        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("prefWizardFinished", false)) {
            activity.startActivity(new Intent(activity, WizardActivity.class));
        }
    }

    /** Every launch after the first makes sure monitoring runs. */
    public static void onLaunch(Context context) {
        validateAndStart(context);
    }

    /** Schedules the repeating validation (request 2) and starts monitoring now. */
    public static void startValidateService(Context context) {
        refreshState(context);
        validateAndStart(context);
    }

    /**
     * (Re)schedules the repeating alarm that starts AtmValidateService. Alarms do not survive a
     * reboot, so the boot receiver calls this for every broadcast it gets.
     */
    public static void refreshState(Context context) {
        Intent intent = new Intent(context, AtmValidateService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 2, intent,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME,
                SystemClock.elapsedRealtime() + VALIDATE_INTERVAL, VALIDATE_INTERVAL, pendingIntent);
    }

    /**
     * Starts the monitoring service if it is not running (starting a running service only
     * delivers another start command). With the persistent notification on it is started as a
     * foreground service.
     */
    public static void validateAndStart(Context context) {
        Intent intent = new Intent(context, AtmForegroundService.class);
        boolean foreground = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("prefMonitorForeground", true);
        if (foreground && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /** After a boot, monitoring starts again. */
    public static void startOnBoot(Context context) {
        validateAndStart(context);
    }
}
