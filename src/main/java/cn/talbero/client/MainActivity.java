/*
 * Hosts the app's main screen: a toolbar, a navigation drawer whose header shows profile and usage
 * totals, and a content container whose fragment `switchFragment` swaps. `onCreate` seeds
 * preference defaults, builds the drawer, starts the validate service when no pending intent for
 * it exists, and routes launch extras through `handleIntent`, which `onNewIntent` also uses.
 * `onStart` gates everything on the privacy-policy flag. After that, `checkPermissionAndSettings`
 * requests storage on older Android, shows at most one settings dialog per call, and on first
 * launch records device details in t_config and initialises the analytics SDK. The default shared
 * preferences are the state tying these steps together.
 */
package cn.talbero.client;

import android.Manifest;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.appcompat.widget.b4_2;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import cn.talbero.common.service.AtmValidateService;
import cn.talbero.common.service.AtmWindowDetectingService;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.navigation.NavigationView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import cn.talbero.client.R;

import app.compat2.BaseActivity;
import app.compat2.ClickHandler;

import app.ui.DrawerNavigator;
import app.ui.MainActivityCallback;
import app.ui.AppTrendFragment;
import app.ui.TabbedListFragment;

import app.image.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.storage.AppRecordStore;
import app.storage.StatStore;

import app.model.ProfileUpdate;

import app.device.DeviceUtils;


import app.apptimer.DateUtils;
import app.apptimer.UsageAccessSettingsCallback;
import app.apptimer.AccessibilitySettingsCallback;
import app.apptimer.AccessibilityFallbackCallback;
import app.apptimer.OverlayPermissionCallback;
import app.apptimer.OverlayPermissionFallbackCallback;
import app.apptimer.AppDetailsSettingsCallback;
import app.apptimer.UsageAccessChecker;
import app.apptimer.SupervisorManager;

import util.AppStartup;

import app.limit.AppLimitManager;

import app.traffic.TrafficStats;

public class MainActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {
    public static final int DEFAULT_ZERO = 0;
    /**
     * Static, so it outlives any one instance for the life of the process; holds the time of the
     * last back press that showed the exit toast.
     */
    public static long lastBackPressTime;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public Toolbar toolbar;
    public DrawerNavigator drawerToggle;
    /**
     * Set by `switchFragment` only after the new fragment was created without an exception.
     */
    public int selectedMenuId;
    public int defaultMenuId;
    /**
     * Written to the saved state in `onSaveInstanceState` and read back in `onCreate`; null until
     * then.
     */
    public String actionBarTitle = null;
    /**
     * The dialog shown by the last check, or null when none was shown; a visible one makes the
     * next check skip all dialogs so two never stack.
     */
    public MaterialDialog permissionDialog;

    /**
     * 检查敏感权限、辅助功能等
     * <h3>Check sensitive permissions, accessibility, etc</h3>
     */
    @AfterPermissionGranted(1)
    private void checkPermissionAndSettings() {
        // Requested only below Android Q; on Q and later the method goes straight to the dialogs.
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        //低版本安卓系统需要申请存储权限
        // [Lower Android versions require the storage permission]
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q && !EasyPermissions.hasPermissions(this, permissions)) {
            // Request code 1 matches `@AfterPermissionGranted(1)`, so EasyPermissions calls this
            // method again once both are granted. Returning here keeps the dialogs and
            // first-launch setup from running until then.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_write_storage_rationale), 1, permissions);
            return;
        }
        // `onStart` runs this on every return to the screen, so a dialog still showing from an
        // earlier pass blocks the whole chain.
        if (permissionDialog == null || !permissionDialog.isShowing()) {
            String appName = getString(R.string.app_name);
            MaterialDialog.Builder dialog;
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
            MaterialDialog md = null;
            // prefSampleMode is stored as a string with default "10"; text that is not a number
            // makes `parseInt` throw `NumberFormatException`.
            int monitorMode = Integer.parseInt(sp.getString("prefSampleMode", "10"));
            boolean lollipopOrLater = android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP;
            // Mode 10 needs only usage access, mode 50 only accessibility, and mode 60 both; any
            // other value skips those three checks.
            boolean needsUsageStats = monitorMode == 10 || monitorMode == 60;

            //查看使用情况
            // [View usage]
            if (needsUsageStats && lollipopOrLater && !UsageAccessChecker.hasUsageAccess(this)) {
                // The usage-stats API exists only from Lollipop, hence the `lollipopOrLater` guard
                // on this prompt.
                dialog = new MaterialDialog.Builder(this)
                        .title("查看使用情况")
                        .content(Html.fromHtml("为正常计时，需要打开<b>查看使用情况</b>权限，请尽快设置哦。<br/><br/>" +
                                "若系统不支持开启此权限，请切换为<b>辅助模式</b>计时。"))
                        .positiveText("去设置")
                        .negativeText("取消")
                        .callback(new UsageAccessSettingsCallback(this));

                md = dialog.build();
                md.show();
            }

            //普通无障碍监控是否准备好？
            // [Is normal accessibility monitoring ready?]
            if (md == null &&
                    (monitorMode == 50 || monitorMode == 60)
                    && !AtmWindowDetectingService.isAccessibilityServiceEnabled(this)) {

                // Every later check starts with `md == null`, so the first failing check wins and
                // the rest wait for a later call; in mode 60, missing usage access hides this
                // prompt.
                dialog = new MaterialDialog.Builder(this)
                        .title("辅助功能")
                        .content(Html.fromHtml("需要在系统设置的<b>辅助功能</b>里开启<b>" + appName + "</b>服务，请尽快设置哦。"))
                        .positiveText("去设置")
                        .negativeText("取消")
                        .callback(new AccessibilitySettingsCallback(this));

                md = dialog.build();
                md.show();
            }

            //无障碍是否保持开启？
            // [Is accessibility turned on?]
            if (md == null &&
                    (monitorMode == 50 || monitorMode == 60)
                    && !AtmWindowDetectingService.isHeartbeatAlive(this)) {

                // Reached when the service counts as enabled but its heartbeat check fails, so the
                // advice is to toggle the service or restart rather than to enable it.
                dialog = new MaterialDialog.Builder(this)
                        .title("辅助功能")
                        .content(Html.fromHtml("辅助计时服务可能没有在正常运行，请关闭并重新打开<b>辅助功能</b>里的" +
                                "<b>" + appName + "</b>服务。" +
                                "如果仍然不能解决，请重启设备，或在设置里改为经典模式。"))
                        .positiveText("去设置")
                        .negativeText("取消")
                        .callback(new AccessibilityFallbackCallback(this));

                md = dialog.build();
                md.show();
            }

            //是否需要打开悬浮窗？
            // [Whether you need to open the floating window]
            boolean showWindow = sp.getBoolean("prefMonitorFloating", false);
            // Needs both the floating-timer preference on and the overlay permission missing.
            if (md == null && showWindow && !AppLimitManager.getInstance().canDrawOverlays(this)) {
                dialog = new MaterialDialog.Builder(this)
                        .title("悬浮窗")
                        .content(Html.fromHtml("为在悬浮窗显示计时信息，请打开<b>显示悬浮窗</b>权限。"))
                        .positiveText("去设置")
                        .negativeText("取消")
                        .onPositive(new OverlayPermissionCallback(this));

                md = dialog.build();
                md.show();
            }

            //强制模式的禁用功能需要悬浮窗权限
            // [Blocking in forced mode needs the floating window permission]
            if (md == null && SupervisorManager.needsVerification(this, false)
                    && Integer.parseInt(sp.getString("prefForbidType", "10")) == 10
                    && !AppLimitManager.getInstance().canDrawOverlays(this)) {
                // Applies when verification is needed (asked with `false`) and prefForbidType is
                // "10"; since the floating-timer prompt above tests the same permission, at most
                // one of the two shows per call.
                dialog = new MaterialDialog.Builder(this)
                        .title("悬浮窗")
                        .content(Html.fromHtml("为实现强制模式的禁用功能，请打开<b>显示悬浮窗</b>权限。"))
                        .positiveText("去设置")
                        .negativeText("取消")
                        .onPositive(new OverlayPermissionFallbackCallback(this));

                md = dialog.build();
                md.show();
            }

            //自启动
            // [Auto-start]
            long lastBoot = sp.getLong("prefLastBootStartTime", 0);
            // A missing prefLastBootStartTime reads as 0, so `timeDiff` becomes the whole epoch
            // time and counts as overdue.
            long timeDiff = System.currentTimeMillis() - lastBoot;
            long lastBootPrompt = sp.getLong("prefLastBootPromptTime", 0);
            long promptDiff = System.currentTimeMillis() - lastBootPrompt;
            // Three days is 259,200,000 ms, within int range. Example: last boot-start 4 days ago
            // and last prompt 2 days ago gives `timeDiff` over the limit but `promptDiff` under
            // it, so no dialog shows until both pass three days.
            if (md == null && timeDiff > 3 * 24 * 60 * 60 * 1000 && promptDiff > 3 * 24 * 60 * 60 * 1000) {
                dialog = new MaterialDialog.Builder(this)
                        .title("自启动")
                        .content(Html.fromHtml("似乎还没有开启自启动，可能会影响计时准确性，建议在手机设置里开启。"))
                        .positiveText("去设置")
                        .negativeText("忽略")
                        .onPositive(new AppDetailsSettingsCallback(this));

                md = dialog.build();
                md.show();
                // Storing the prompt time at once throttles the reminder whether or not the user
                // follows it; `commit` writes synchronously.
                sp.edit().putLong("prefLastBootPromptTime", System.currentTimeMillis()).commit();
            }

            // Assigned on every pass, so it turns null when nothing was shown and the next call
            // checks afresh.
            this.permissionDialog = md;
        }

        //首次启动
        // [First launch]
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Only the key's presence matters; the stored false is never read. Once present, each call
        // runs `AppStartup.onLaunch` instead of the setup below.
        if (sp.contains("prefFirstLaunch")) {
            AppStartup.onLaunch(this);
        } else {
            AppRecordStore store = new AppRecordStore(this, 1);
            String deviceId1 = null;
            Cursor cursor;
            // The device id is read from the t_config row.
            if ((cursor = store.database.getReadableDatabase().query("t_config", null, "f_key=?", new String[]{"device_id"}, null, null, null)) != null) {
                if (cursor.moveToNext()) {
                    deviceId1 = cursor.getString(cursor.getColumnIndex("f_value"));
                }

                cursor.close();
            }

            // Brand, model and id are written only when no device_id row exists, so an id already
            // stored is kept.
            if (deviceId1 == null) {
                putConfig(store, "device_brand", Build.BRAND);
                putConfig(store, "device_model", Build.MODEL);
                putConfig(store, "device_id", DeviceUtils.getDeviceId(this));
            }
            // Policy consent is submitted before `init`, and both happen only on this first-launch
            // path.
            UMConfigure.submitPolicyGrantResult(this, true);
            UMConfigure.init(this, 1, "");
            // Set last, so an exception in the steps above leaves the key absent and the setup
            // runs again on the next call.
            sp.edit().putBoolean("prefFirstLaunch", false).commit();
        }
    }

    /** Writes one t_config row, replacing the value a key already has. */
    private static void putConfig(AppRecordStore store, String key, String value) {
        ContentValues values = new ContentValues();
        values.put("f_key", key);
        values.put("f_value", value);
        store.database.getWritableDatabase().insertWithOnConflict("t_config", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Static entry point that lets other classes run the private check on a given activity.
     */
    public static void checkPermissions(MainActivity activity) {
        activity.checkPermissionAndSettings();
    }

    @Override
    public final void onPermissionsDenied(int requestCode, List<String> perms) {
        // Any denial shows a long toast and closes the activity; storage is only requested below
        // Q, so this path arises on those versions.
        Toast.makeText(this, 2131755143, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * Left empty because EasyPermissions re-runs the annotated check itself when every requested
     * permission is granted.
     */
    @Override
    public final void onPermissionsGranted(int requestCode, List<String> perms) {}

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 刷新侧边栏头部
        // [Refresh the drawer header]
        if (requestCode == 1009 || requestCode == 1010) updateHeader();

        // Every attached fragment gets the result by hand before `super` handles it.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) fragment.onActivityResult(requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    ////在主界面单击返回键时，关闭侧边栏，或在两秒内再按一次时回到桌面
    // [On back press, close the drawer, or go to the home screen when pressed again within two seconds]
    @Override
    public final void onBackPressed() {
        // Looks up the same drawer view that `onCreate` stores in `drawerLayout`.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(2131296493);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawers();
        } else {
            long time = System.currentTimeMillis();
            // Example: a press at 10,000 ms toasts and stores 10,000. A press at 11,500 gives
            // 1,500 < 2,000 and opens the launcher. A press at 12,500 would toast again and
            // restart the window. The activity is not finished, only sent behind the home screen.
            if (time - lastBackPressTime < 2000) {
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                Toast.makeText(this, 2131755097, Toast.LENGTH_SHORT).show();
                lastBackPressTime = time;
            }
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // With readAgain true, each XML's defaults are applied again, but keys that already hold a
        // value keep it.
        PreferenceManager.setDefaultValues(this, R.xml.prefs_basic, true);
        PreferenceManager.setDefaultValues(this, R.xml.prefs_monitor, true);
        PreferenceManager.setDefaultValues(this, R.xml.prefs_supervisor, true);
        PreferenceManager.setDefaultValues(this, R.xml.prefs_backup, true);
        PreferenceManager.setDefaultValues(this, R.xml.prefs_about, true);
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Forced to true on every creation, whatever value was stored before.
        sp.edit().putBoolean("prefMonitorForeground", true).commit();

        setContentView(2131492898);

        //设置工具栏
        // [Set up the toolbar]
        this.toolbar = (Toolbar) findViewById(2131296916);
        toolbar.setTitle(R.string.app_name);
        setToolbar(toolbar);

        getToolbarController().reset();
        getToolbarController().setEnabled(true);

        //抽屉按钮和选项
        // [Drawer buttons and options]
        this.drawerLayout = (DrawerLayout) findViewById(2131296493);
        // 抽屉阴影
        // [Drawer shadow]
        Drawable shadow = ContextCompat.getDrawable(drawerLayout.getContext(), R.drawable.drawer_shadow);
        drawerLayout.setDrawerShadow(shadow, Gravity.START);
        this.navigationView = (NavigationView) findViewById(2131296755);
        navigationView.setNavigationItemSelectedListener(new MainActivityCallback(this));

        // Needs `navigationView`, assigned just above, to reach the header views.
        updateHeader();

        // The toggle is registered as a drawer listener so it follows slides; `selectMenuItem` and
        // `syncDrawerState` need it to exist, and `onPostCreate` syncs it once more.
        this.drawerToggle = new DrawerNavigator(this, this, drawerLayout, toolbar);
        drawerLayout.addDrawerListener(drawerToggle);
        this.defaultMenuId = 2131296715;

        drawerToggle.selectMenuItem();
        drawerToggle.syncDrawerState();

        //恢复动作条的标题
        // [Restore the action bar title]
        if (bundle != null) {
            // Only the stored field is restored here; nothing applies it to the toolbar in this
            // method.
            actionBarTitle = bundle.getString("actionbar_title");
        }

        AppStartup.onMainCreate(this);

        //验证服务尚未计划时启动
        // [Start validation when the validate service is not scheduled yet]
        Intent serviceIntent = new Intent(this, AtmValidateService.class);
        // With `FLAG_NO_CREATE`, `getService` returns null instead of creating one when no
        // matching PendingIntent (request code 2, equal intent) exists; only then is the service
        // started.
        PendingIntent pendingIntent = PendingIntent.getService(this, 2, serviceIntent, (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE : 0) | PendingIntent.FLAG_NO_CREATE);
        if (pendingIntent == null) {
            AppStartup.startValidateService(this);
        }

        Intent temp = getIntent();
        // Handles extras of the launching intent; later intents arrive through `onNewIntent`.
        handleIntent(temp);
    }

    /**
     * 按Toolbar上面的按钮时调用，用于切换抽屉的显示和隐藏状态。
     */
    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        DrawerNavigator drawerNavigator = this.drawerToggle;
        boolean onSelected = false;
        if (menuItem != null) {
            switch (menuItem.getItemId()) {
                case android.R.id.home:
                    // Only the home (navigation) button is handled here; every other item goes to
                    // `super`.
                    drawerNavigator.toggleDrawer();
                    onSelected = true;
                    break;
            }
        }
        if (onSelected) {
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();

        //检查是否已同意隐私政策
        // [Check whether the privacy policy has been accepted]
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        // Until the policy flag is true, neither the dialogs nor the first-launch setup run; the
        // policy prompt receives a `MainActivityCallback` for this activity.
        if (sp.getBoolean("prefAcceptedPrivacyPolicy", false)) {
            checkPermissionAndSettings();
        } else {
            AppStartup.showPrivacyPolicy(this, new MainActivityCallback(this));
        }
    }

    @Override
    public final boolean shouldShowRequestPermissionRationale(String permission) {
        // Answers false for every permission, so any caller asking whether to explain a permission
        // first is told not to.
        return false;
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions dispatches to `onPermissionsGranted` or `onPermissionsDenied`, and on a
        // full grant for code 1 to the annotated check.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Paired with the `onPause` call below so the analytics SDK can time the page session.
        MobclickAgent.onResume(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // `getIntent` still returns the launch intent, since `setIntent` is not called, so the new
        // intent is passed directly.
        handleIntent(intent);
    }

    @Override
    public final void onPostCreate(Bundle bundle) {
        super.onPostCreate(bundle);
        DrawerNavigator drawerNavigator = this.drawerToggle;
        if (drawerNavigator != null) {
            // Syncs the drawer indicator once state restoration has finished.
            drawerNavigator.syncDrawerState();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("actionbar_title", actionBarTitle);
    }

    public final void switchFragment(int menuId, Class<?> fragmentClass, Bundle args) {
        try {
            // `newInstance` needs a public no-argument constructor. On failure the trace is
            // printed and the fragment, checked item and `selectedMenuId` stay as they were.
            Fragment fragment = (Fragment) fragmentClass.newInstance();
            if (args != null) fragment.setArguments(args);
            FragmentManager fragmentManager = getSupportFragmentManager();
            // `commit` schedules the replace for later, while the checked item and drawer change
            // at once.
            fragmentManager.beginTransaction().replace(R.id.container, fragment).commit();
            navigationView.setCheckedItem(menuId);
            drawerLayout.closeDrawers();
            selectedMenuId = menuId;
        } catch (java.lang.InstantiationException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    public final void updateHeader() {
        View view = navigationView.getHeaderView(DEFAULT_ZERO);
        TextView user = (TextView) view.findViewById(2131296680);
        TextView signature = (TextView) view.findViewById(2131296628);
        TextView days = (TextView) view.findViewById(2131296615);
        TextView hours = (TextView) view.findViewById(2131296678);
        ImageView avatar = (ImageView) view.findViewById(2131296544);
        avatar.setOnClickListener(new ClickHandler(4, this));
        String avatarUrl;
        ProfileUpdate auser;
        // When the check is false, the header shows placeholder texts and the avatar URL without a
        // uid. Otherwise it shows the profile's nickname and signature, or a default line when the
        // signature is empty, and appends the profile id as uid.
        if (!b4_2.h(this)) {
            user.setText(2131755298);
            signature.setText("点击头像登录");
            avatarUrl = "https://account.example/api/avatar";
        } else {
            auser = b4_2.f(this);
            user.setText(auser.nickname);
            signature.setText(auser.signature.isEmpty() ? "还没有个人简介" : auser.signature);
            avatarUrl = "https://account.example/api/avatar?uid="+auser.id;
        }

        ImageLoader.getInstance(this).load(avatar, avatarUrl, 2131231112);

        StatStore statStore = new StatStore(this, 1);
        String minDate = statStore.queryMinDate();
        int dayCount = DEFAULT_ZERO;
        if (minDate != null) {
            // Example: an earliest date 36 hours ago gives 36 / 24 = 1 whole day plus 1, so the
            // header shows 2; the first day counts as one. With no stored date it shows 0.
            long times = System.currentTimeMillis() - DateUtils.parseCompactDate(minDate).getTime();
            dayCount = (int) (times / 3600000 / 24 + 1);
        }
        statStore.close();
        days.setText(dayCount+"");

        // 累计使用小时数
        // [Total hours of use]
        TrafficStats statss = TrafficStats.getLocalInstance(this);

        long tt = 0;
        // Summing under the object's lock keeps the total consistent with any writer that locks
        // the same object; each value is unboxed, so the map must hold no null values.
        synchronized(statss) {
            HashMap<String, Long> usage = (HashMap<String, Long>) statss.getDailyTraffic();
            for (String key: usage.keySet()) {
                tt += usage.get(key);
            }
        }
        // Integer division floors to whole hours: 5,400,000 ms shows 1.
        hours.setText(tt/(1000*3600)+"");
    }

    public final void handleIntent(Intent intent) {
        // The whole extras bundle becomes the fragment's arguments.
        if (intent.hasExtra("trend_app")) {
            String packageName = intent.getStringExtra("trend_app");
            Bundle args = intent.getExtras();
            switchFragment(2131296720, AppTrendFragment.class, args);
            // Removing the key stops the same intent, if handled again, from switching the
            // fragment a second time.
            intent.removeExtra("trend_app");
        }
        // Checked independently of the trend key; an intent carrying both replaces the trend
        // fragment and leaves this menu item checked.
        if (intent.hasExtra("config_app")) {
            String packageName = intent.getStringExtra("package_name");
            Bundle args = intent.getExtras();
            switchFragment(2131296717, TabbedListFragment.class, args);
            intent.removeExtra("config_app");
        }
    }
}
