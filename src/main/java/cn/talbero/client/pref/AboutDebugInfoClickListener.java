/*
 * Builds a plain-text debug report when the view is clicked and shows it in a dialog that cannot
 * be cancelled. Device fields come from Build, the app id and version fields are fixed strings,
 * and the rest come from default shared preferences and from usage-access, accessibility, overlay
 * and storage-permission checks. Each line is a three-letter tag followed by a value, and dashed
 * lines split the text into groups. The positive button passes the finished text to
 * DebugInfoCopyListener.
 */
package cn.talbero.client.pref;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.View;

import app.apptimer.UsageAccessChecker;
import app.device.DeviceUtils;
import pub.devrel.easypermissions.EasyPermissions;
import app.limit.AppLimitManager;
import cn.talbero.common.service.AtmWindowDetectingService;

import com.afollestad.materialdialogs.MaterialDialog;

public final class AboutDebugInfoClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        Context context = this.preference.getContext();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        String brand = "BRD: " + Build.BRAND;
        String model = "MDL: " + Build.MODEL;
        String product = "PRD: " + Build.PRODUCT;
        String SDK = "LVL: " + Build.VERSION.SDK_INT;
        String usageAccess = "GUS: " + UsageAccessChecker.hasUsageAccess(context);
        String appVersion = "VNM: 2.9.1_rc1";
        String versionCode = "VCD: 2023110600";
        String deviceId = "DID: " + DeviceUtils.getDeviceId(context);

        // If prefSampleMode was never saved, the default is null and string concatenation prints
        // it, so the line reads "PSM: null".
        String SampleMode = "PSM: " + sp.getString("prefSampleMode", null);
        // A boolean setting that is missing reads as false, the same as one that is switched off.
        String ForeMonitor = "PFG: " + sp.getBoolean("prefMonitorForeground", false);
        String FloatMonitor = "PFL: " + sp.getBoolean("prefMonitorFloating", false);
        String accessibilityService = "ASO: " + AtmWindowDetectingService.isAccessibilityServiceEnabled(context);
        String heartbeatAlive = "ASL: " + AtmWindowDetectingService.isHeartbeatAlive(context);

        String FloatLimitWarn = "FLW: " + AppLimitManager.canDrawOverlays(context);

        // EasyPermissions.hasPermissions is true only when both storage permissions are granted.
        // If either one is missing, the line shows false.
        String externalStoragePermitted = "STO: "
                + EasyPermissions.hasPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        StringBuilder sb = new StringBuilder();
        // Device
        sb.append(brand).append('\n');
        sb.append(model).append('\n');
        sb.append(product).append('\n');
        sb.append(SDK).append('\n');
        // App
        sb.append("----------------").append('\n');
        sb.append("AID: cn.talbero.client").append('\n');
        sb.append(appVersion).append('\n');
        sb.append(versionCode).append('\n');
        // Device ID & monitoring settings
        sb.append("----------------").append('\n');
        sb.append(deviceId).append('\n');
        sb.append(SampleMode).append('\n');
        sb.append(ForeMonitor).append('\n');
        sb.append(FloatMonitor).append('\n');
        // Services
        sb.append(usageAccess).append('\n');
        sb.append(accessibilityService).append('\n');
        sb.append(heartbeatAlive).append('\n');
        // The storage line that follows is appended without a trailing newline, so the text ends
        // on that line.
        sb.append(FloatLimitWarn).append('\n');
        // Storage access
        sb.append(externalStoragePermitted);

        String msg = sb.toString();
        // Because cancelable(false) is set, back presses and taps outside do not close the dialog.
        // Only its buttons do.
        MaterialDialog dialog = new MaterialDialog.Builder(this.preference.getContext())
                .title("调试信息").content(msg).positiveText("复制到剪贴板")
                .negativeText(2131755049).cancelable(false)
                .onPositive(new DebugInfoCopyListener(this, msg))
                .show();
    }

    public AboutDebugInfoClickListener(AboutHeaderPreference preference) {
        super();
        this.preference = preference;
    }

    /**
     * Supplies the Context for reading preferences, running the checks and building the dialog.
     */
    public final AboutHeaderPreference preference;
}
