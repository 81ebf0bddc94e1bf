/*
 * Shows a draggable floating timer over other apps and, on each call to sample, records
 * foreground-app usage and decides whether to warn about or lock the app. sample finds the current
 * package, loads or creates per-day, per-hour and per-page usage rows, and adds one second to them
 * on each call. It then refreshes the floating text and background, and hands the lock or reminder
 * decision to the shared LockOverlay. show, hide and updatePosition manage the overlay window;
 * isRangeActive picks which apps get the timer. Every database store is opened and closed within a
 * single call, while the records themselves are cached in fields between calls.
 */
package app.apptimer;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import cn.talbero.common.service.AtmForegroundService;
import cn.talbero.common.service.AtmWindowDetectingService;

import app.storage.AppRecordStore;
import app.storage.StatStore;

import app.device.DeviceUtils;

import app.ui.MultiCallback;

import app.model.AppInfo;
import app.model.AppRecord;
import app.model.FloatingRecord;
import app.model.UsageRecord;

import app.limit.AppLimitManager;

import app.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class FloatingMonitorView {
   /**
    * Never assigned by the code shown here; it is only the public slot for the single view.
    */
   public static FloatingMonitorView instance;
   public Context context;
   public View floatView;
   public TextView timeText;
   /**
    * Finger offset inside the view, subtracted from rawX and rawY in updatePosition so the view
    * keeps its grip point while dragged.
    */
   public float offsetX;
   public float offsetY;
   public float rawX;
   public float rawY;
   /**
    * Package sampled on the current call; reset to null in mode 50 when the accessibility source
    * is unavailable.
    */
   public String currentAppPackage;
   public String currentAppLabel;
   public String currentActivityName;
   public String currentActivityTitle;
   public String lastAppPackage;
   public String lastActivityName;
   public Drawable icon;
   /**
    * Cached row for the whole day of the current app, stored with hour -1; its upTime is what the
    * per-app limit is checked against.
    */
   public UsageRecord dayRecord;
   /**
    * Cached row for the current app in the current hour of the day.
    */
   public UsageRecord hourRecord;
   /**
    * Cached page row keyed by date, hour, package, page name and page title.
    */
   public AppInfo activityRecord;
   public AppRecord appUsage;
   /**
    * Record fetched under a fixed aggregate key whose limit applies to today's summed usage across
    * apps.
    */
   public AppRecord totalAppUsage;
   /**
    * Set on each sample to whichever record, per-app or total, currently needs a warning, or null
    * when neither does.
    */
   public AppRecord warnedUsage;
   public final LockOverlay monitor;
   public long lastUpdateTime;
   /**
    * Sum of the upTime of all daily rows for today, recomputed on reloads and bumped by 1000 on
    * other counted samples.
    */
   public long todayTotalUsage;
   public Class pendingClass;
   /**
    * Zero means not yet measured; updatePosition fills it once from the top of the visible display
    * frame.
    */
   public int statusBarHeight;

   public FloatingMonitorView(AtmForegroundService service) {
      new HashMap<>();
      this.context = service;
      // Inflated with no parent, so the view has no window layout params until show adds it.
      View view = LayoutInflater.from(service).inflate(2131493110, null);
      this.floatView = view;
      this.timeText = (TextView)view.findViewById(2131296677);
      ImageView iconView = (ImageView)this.floatView.findViewById(2131296551);
      // Reads the icon field, which the constructor itself has not set, so the else branch
      // supplies the fallback image.
      Drawable drawable = this.icon;
      if (drawable != null) {
         iconView.setImageDrawable(drawable);
      } else {
         iconView.setImageResource(2131230984);
      }

      this.floatView.setOnTouchListener(new FloatDragListener(1, this));
      // The overlay is created once and then shared, so later instances reuse the overlay built
      // with the first service and view.
      if (LockOverlay.instance == null) {
         LockOverlay.instance = new LockOverlay(service, this);
      }

      this.monitor = LockOverlay.instance;
      this.monitor.createView();
   }

   /**
    * Moves the floating window to follow a drag, requiring that show has already added the view,
    * since its layout params are read from the attached window. Example: rawX 500 with offsetX 40
    * gives x 460; rawY 800, offsetY 30 and status bar height 60 give y 710.
    */
   public static void updatePosition(FloatingMonitorView view) {
      if (view.statusBarHeight == 0) {
         View rootView = view.floatView.getRootView();
         Rect rect = new Rect();
         rootView.getWindowVisibleDisplayFrame(rect);
         view.statusBarHeight = rect.top;
      }

      WindowManager.LayoutParams params = (WindowManager.LayoutParams)view.floatView.getLayoutParams();
      params.x = (int)(view.rawX - view.offsetX);
      // The status bar height is subtracted because the raw coordinates are screen-based, while
      // the window's y is measured below the status bar.
      params.y = (int)(view.rawY - view.offsetY - (float)view.statusBarHeight);
      params.gravity = 8388659;
      AppLimitManager.getInstance();
      // Without overlay permission the window manager call is skipped and the drag has no visible
      // effect.
      if (AppLimitManager.canDrawOverlays(view.context)) {
          ((WindowManager)view.context.getSystemService("window")).updateViewLayout(view.floatView, params);
      }
   }

   /**
    * Removes the window only when it is both created and on screen, so repeated calls are
    * harmless.
    */
   public final void hide() {
      if (this.floatView != null) {
         if (this.floatView.isShown()) {
            AppLimitManager.getInstance();
            if (AppLimitManager.canDrawOverlays(this.context)) {
               ((WindowManager)this.context.getSystemService("window")).removeView(this.floatView);
            }
         }
      }
   }

   /**
    * Adds the floating window at the position saved for the current package, or at a default
    * corner position 100 dp down when none is saved.
    */
   public final void show() {
      int type;
      // Newer platform levels need a different overlay window type, chosen here from the SDK
      // level.
      if (Build.VERSION.SDK_INT >= 26) {
         type = 2038;
      } else {
         type = 2002;
      }

      WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, type, 8, -2);
      StatStore statStore = new StatStore(this.context, 0);
      // Positions are stored per package, so each app can have its own timer location.
      FloatingRecord position = statStore.queryFloating(this.currentAppPackage);
      int y;
      if (position != null) {
         params.gravity = 8388659;
         params.x = position.x;
         y = position.y;
      } else {
         params.gravity = 8388661;
         y = DensityUtils.dpToPx(this.context, 100.0F);
      }

      params.y = y;
      // The store is closed before the window is added, since only the position values are needed
      // afterwards.
      statStore.close();

      AppLimitManager.getInstance();
      if (AppLimitManager.canDrawOverlays(this.context)) {
         ((WindowManager)this.context.getSystemService("window")).addView(this.floatView, params);
      } else {
         // Without permission the toast appears only on calls made in
         // second 0, so at most once a minute.
         if (Calendar.getInstance().get(Calendar.SECOND) == 0) {
            Context toastContext = this.context;
            String packageName = this.context.getPackageName();
            Toast.makeText(toastContext, "需要为 " + AppUtils.getAppLabel(this.context, packageName) + " 开启悬浮窗权限", 1).show();
         }
      }
   }

   /**
    * One sampling tick. Each counted call adds exactly 1000 ms to the cached rows, whatever time
    * has really passed, so the caller must invoke it about once a second. A settings value that
    * fails to parse throws out of the method, but the finally block still records the heartbeat.
    */
   public final void sample() {
        long currentTime = System.currentTimeMillis();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.context);
        boolean screenOn = ((PowerManager)this.context.getSystemService("power")).isScreenOn();

        // 无论如何结束，都在返回前保存心跳
        try {
            prefs.getLong("prefLastSamplerHeartBeat", 0L);
            long cycleWarn = Long.parseLong(prefs.getString("prefCycleWarn", "0"));
            long limitWarn = Long.parseLong(prefs.getString("prefLimitWarn", "0"));
            // 10 means the foreground package is queried directly, 50 means it is read from values
            // saved by the accessibility service, and any other value leaves the previous sample's
            // package in place.
            int sampleMode = Integer.parseInt(prefs.getString("prefSampleMode", "10"));

            // 屏幕状态检查
            if (!screenOn) {
                // With the screen off, nothing is counted and the windows are left as they are.
                return;
            }

            // 锁屏状态检查
            boolean keyguardLocked = ((KeyguardManager)this.context.getSystemService("keyguard")).inKeyguardRestrictedInputMode();
            if (keyguardLocked) {
                this.monitor.hide();
                this.hide();
                return;
            }

            String date = DateUtils.formatCompactDate(new Date());
            int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);

            // 根据采样模式获取前台应用
            if (sampleMode != 10) {
                if (sampleMode == 50) {
                    // Values saved by the accessibility service are used only while that service
                    // is enabled and its heartbeat is alive; otherwise they could be stale, so all
                    // three are cleared.
                    if (AtmWindowDetectingService.isAccessibilityServiceEnabled(this.context) && AtmWindowDetectingService.isHeartbeatAlive(this.context)) {
                        this.currentAppPackage = prefs.getString("prefLastKnownCurrentApp", null);
                        this.currentActivityName = prefs.getString("prefLastKnownCurrentActivityName", null);
                        this.currentActivityTitle = prefs.getString("prefLastKnownCurrentActivityTitle", null);
                    } else {
                        this.currentAppPackage = null;
                        this.currentActivityName = null;
                        this.currentActivityTitle = null;
                    }
                }
            } else {
                String foregroundPackage = AppUtils.getForegroundPackage(this.context);
                // On SDK 21 and later, a null query result keeps the previous package instead of
                // clearing it; earlier versions accept null.
                if (Build.VERSION.SDK_INT < 21 || foregroundPackage != null) {
                    this.currentAppPackage = foregroundPackage;
                    this.currentActivityName = null;
                    this.currentActivityTitle = null;
                }
            }

            // 系统界面视为上一个应用
            if ("com.android.systemui".equals(this.currentAppPackage)) {
                this.currentAppPackage = this.lastAppPackage;
            }

            // With no known foreground app the floating view is hidden, but the lock overlay keeps
            // its state.
            if (this.currentAppPackage == null) {
                this.hide();
                return;
            }

            // 应用、日期、小时、页面变化检测
            boolean appChanged = this.lastAppPackage == null || !this.lastAppPackage.equals(this.currentAppPackage)
                    || this.dayRecord != null && !this.currentAppPackage.equals(this.dayRecord.packageName);
            // With no record yet, dayChanged and hourChanged stay false. A null lastAppPackage
            // counts as an app change, so the first sample still loads records.
            // So do records kept from the app before a switch made while the lock overlay was shown.
            boolean dayChanged = this.dayRecord != null && !date.equals(this.dayRecord.date);
            // A change of hour reloads the day and hour rows but does not raise the day's upCount;
            // see the reload branch below.
            boolean hourChanged = this.hourRecord != null && hour != this.hourRecord.hour;
            boolean activityChanged;
            // Page changes count only when both a name and a title are known, which happens only
            // in mode 50.
            if (this.currentActivityName != null && this.currentActivityTitle != null) {
                activityChanged = this.lastActivityName == null || !this.lastActivityName.equals(this.currentActivityName);
            } else {
                activityChanged = false;
            }

            if (!"com.android.systemui".equals(this.currentAppPackage)) {
                this.lastAppPackage = this.currentAppPackage;
                this.lastActivityName = this.currentActivityName;
            }

            String label = AppUtils.getAppLabel(this.context, this.currentAppPackage);
            this.currentAppLabel = label;
            // Apps with no label are neither recorded nor shown; the return happens after
            // lastAppPackage has already been updated.
            if (label == null) {
                return;
            }

            // 新应用：写入应用记录
            if (appChanged) {
                AppRecordStore appStore = new AppRecordStore(this.context, 0);
                // An app row is inserted once per package, holding its label, icon and version at
                // first sight.
                if (appStore.getApp(this.currentAppPackage) == null) {
                    AppRecord newRecord = new AppRecord();
                    newRecord.packageName = this.currentAppPackage;
                    String packageName = this.currentAppPackage;
                    PackageManager packageManager = this.context.getPackageManager();
                    String appLabel;
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, 0);
                        CharSequence applicationLabel;
                        if (applicationInfo != null) {
                            applicationLabel = packageManager.getApplicationLabel(applicationInfo);
                        } else {
                            applicationLabel = null;
                        }
                        appLabel = (String)applicationLabel;
                    } catch (PackageManager.NameNotFoundException e) {
                        appLabel = null;
                    }

                    newRecord.name = appLabel;
                    newRecord.icon = AppUtils.getIcon(this.context, this.currentAppPackage);
                    PackageManager versionManager = this.context.getPackageManager();
                    String versionName;
                    try {
                        versionName = versionManager.getPackageInfo(this.currentAppPackage, 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        // A missing package gets the version text N/A instead of failing the
                        // insert.
                        versionName = "N/A";
                    }
                    newRecord.versionName = versionName;
                    appStore.insertApp(newRecord);
                }

                appStore.close();
            }

            // 记录统计（或累加）
            prefs.getBoolean("prefMonitorForeground", true);
            boolean showFloating = prefs.getBoolean("prefMonitorFloating", true);
            int floatingContent = Integer.parseInt(prefs.getString("prefMonitorFloatingContent", "10"));
            View overlayView = this.monitor.rootView;
            boolean overlayShown = overlayView != null && overlayView.isShown();
            // While the lock overlay is on screen, no usage time is counted; only the app record
            // is refreshed on a switch.
            if (!overlayShown) {
                // 每满一分钟落库一次
                if (this.dayRecord != null && this.dayRecord.upTime / 1000L % 60L == 0L) {
                    StatStore statStore = new StatStore(this.context, 1);
                    statStore.updateStat(this.dayRecord);
                    if (this.hourRecord != null) {
                        statStore.updateStat(this.hourRecord);
                    }

                    statStore.close();
                    if (this.activityRecord != null) {
                        MultiCallback activityStore = new MultiCallback(this.context);
                        activityStore.updateStat(this.activityRecord);
                        activityStore.closeDatabase();
                    }
                }

                // On a switch of app, day or hour, the previous rows are saved first so their last
                // seconds are not lost, and then the rows for the new key are loaded or created.
                if (appChanged || dayChanged || hourChanged) {
                    StatStore statStore = new StatStore(this.context, 1);
                    if (this.dayRecord != null) {
                        statStore.updateStat(this.dayRecord);
                    }

                    UsageRecord dailyRecord = statStore.queryStatHourTotal(this.currentAppPackage, date);
                    this.dayRecord = dailyRecord;
                    if (dailyRecord == null) {
                        this.dayRecord = new UsageRecord();
                        this.dayRecord.cid = DeviceUtils.getClientId(this.context);
                        this.dayRecord.packageName = this.currentAppPackage;
                        // A new row starts at 1000 ms and one use, counting the current sample
                        // itself.
                        this.dayRecord.upTime = 1000L;
                        this.dayRecord.upCount = 1;
                        this.dayRecord.date = date;
                        this.dayRecord.hour = -1;
                        long dayId = statStore.insertStat(this.dayRecord);
                        if (dayId > 0L) {
                           this.dayRecord.id = (int)dayId;
                        }
                    } else {
                        dailyRecord.upTime = dailyRecord.upTime + 1000L;
                        // The day's use count rises on an app or day change but not on an hour
                        // change, so crossing the hour within one app is not a new use.
                        if (appChanged || dayChanged) {
                            UsageRecord countRecord = this.dayRecord;
                            countRecord.upCount = countRecord.upCount + 1;
                        }
                    }

                    if (this.hourRecord != null) {
                        statStore.updateStat(this.hourRecord);
                    }

                    UsageRecord hourlyRecord = statStore.queryStat(hour, this.currentAppPackage, date);
                    this.hourRecord = hourlyRecord;
                    if (hourlyRecord == null) {
                        this.hourRecord = new UsageRecord();
                        this.hourRecord.cid = DeviceUtils.getClientId(this.context);
                        this.hourRecord.packageName = this.currentAppPackage;
                        this.hourRecord.upTime = 1000L;
                        this.hourRecord.upCount = 1;
                        this.hourRecord.date = date;
                        this.hourRecord.hour = hour;
                        long hourId = statStore.insertStat(this.hourRecord);
                        if (hourId > 0L) {
                           this.hourRecord.id = (int)hourId;
                        }
                    } else {
                        // The hour's use count rises on every reload, including when the hour
                        // simply rolled over.
                        hourlyRecord.upTime = hourlyRecord.upTime + 1000L;
                        UsageRecord countRecord = this.hourRecord;
                        countRecord.upCount = countRecord.upCount + 1;
                    }

                    this.todayTotalUsage = 0L;
                    // The total is rebuilt from stored daily rows, so it includes the just-saved
                    // time of every app.
                    for (UsageRecord record : (ArrayList<UsageRecord>)statStore.queryDailyTotals(date)) {
                        this.todayTotalUsage += record.upTime;
                    }

                    statStore.close();
                    AppRecordStore appStore = new AppRecordStore(this.context, 0);
                    this.appUsage = appStore.getApp(this.currentAppPackage);
                    this.totalAppUsage = appStore.getApp("cn.talbero.total");
                    appStore.close();

                    // 应用版本变化时更新记录
                    if (this.appUsage != null) {
                        this.context.getPackageManager();
                        String packageName = this.appUsage.packageName;
                        PackageManager packageManager = this.context.getPackageManager();
                        String versionName;
                        try {
                            versionName = packageManager.getPackageInfo(packageName, 0).versionName;
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                            versionName = "N/A";
                        }

                        // Keeps the stored version in step with the installed one, since page rows
                        // copy appUsage.versionName.
                        if (!versionName.equals(this.appUsage.versionName)) {
                            AppRecordStore updateStore = new AppRecordStore(this.context, 0);
                            this.appUsage.versionName = versionName;
                            updateStore.updateApp(this.appUsage, false);
                            updateStore.close();
                        }
                    }
                } else {
                    // Steady state: the same app, day and hour, so only the in-memory counters
                    // grow until the next minute flush or reload.
                    if (this.dayRecord != null) {
                        this.dayRecord.upTime = this.dayRecord.upTime + 1000L;
                    }

                    UsageRecord currentHour = this.hourRecord;
                    if (currentHour != null) {
                        currentHour.upTime = currentHour.upTime + 1000L;
                    }

                    this.todayTotalUsage += 1000L;
                }

                // 页面统计
                if (!activityChanged && !dayChanged && !hourChanged) {
                    if (this.activityRecord != null) {
                        this.activityRecord.uptime = this.activityRecord.uptime + 1000L;
                    }
                } else {
                    MultiCallback activityStore = new MultiCallback(this.context);
                    if (this.activityRecord != null) {
                        activityStore.updateStat(this.activityRecord);
                    }

                    // Requires appUsage, because a new page row copies its version name; without
                    // it the old page row stays cached.
                    if (this.currentActivityName != null && this.currentActivityTitle != null && this.appUsage != null) {
                        AppInfo found = activityStore.queryStat(date, hour, this.currentAppPackage, this.currentActivityName, this.currentActivityTitle);
                        this.activityRecord = found;
                        if (found == null) {
                            this.activityRecord = new AppInfo();
                            this.activityRecord.packageName = this.currentAppPackage;
                            this.activityRecord.versionName = this.appUsage.versionName;
                            this.activityRecord.activityName = this.currentActivityName;
                            this.activityRecord.activityTitle = this.currentActivityTitle;
                            this.activityRecord.uptime = 1000L;
                            this.activityRecord.upcount = 1;
                            this.activityRecord.date = date;
                            this.activityRecord.hour = hour;
                            long activityId = activityStore.insertStat(this.activityRecord);
                            if (activityId > 0L) {
                                this.activityRecord.id = (int)activityId;
                            }
                        } else {
                            found.uptime = found.uptime + 1000L;
                            this.activityRecord.upcount = this.activityRecord.upcount + 1;
                            this.activityRecord.versionName = this.appUsage.versionName;
                        }
                    }

                    // The page store is closed only if its underlying handle was opened.
                    synchronized (activityStore) {
                        if (activityStore.target != null) {
                            activityStore.closeDatabase();
                        }
                    }
                }
            } else if (appChanged) {
                AppRecordStore appStore = new AppRecordStore(this.context, 0);
                this.appUsage = appStore.getApp(this.currentAppPackage);
                appStore.close();
            }

            // Can still be null when the lock overlay has been shown since before any rows were
            // loaded, so nothing below has a row to check against.
            if (this.dayRecord == null) {
                return;
            }

            // 悬浮窗显示
            if (this.isRangeActive() && showFloating) {
                StatStore statStore = new StatStore(this.context, 0);
                statStore.queryFloating(this.currentAppPackage);
                statStore.close();
                if (this.floatView == null || !this.floatView.isShown()) {
                    this.show();
                }

                // Content 10 shows this app's time today, 20 shows today's total across apps, and
                // any other value leaves the text unchanged.
                if (floatingContent != 10) {
                    if (floatingContent == 20) {
                        this.timeText.setText(DateUtils.formatDurationClock(this.todayTotalUsage));
                    }
                } else {
                    this.timeText.setText(DateUtils.formatDurationClock(this.dayRecord.upTime));
                }

                if (this.appUsage != null && this.appUsage.limit > 0L) {
                    // Three background states: at or over the limit, within the warning window,
                    // and normal. Example: limit 3600000, upTime 3300000 and limitWarn 600000
                    // leave 300000, which is in the warning window.
                    long left = this.appUsage.limit - this.dayRecord.upTime;
                    if (left <= 0L) {
                        this.floatView.setBackgroundResource(2131230827);
                    } else if (left <= limitWarn) {
                        this.floatView.setBackgroundResource(2131230828);
                    } else {
                        this.floatView.setBackgroundResource(2131230826);
                    }
                } else {
                    this.floatView.setBackgroundResource(2131230826);
                }
            } else {
                this.hide();
            }

            // 没有任何限额时不需要锁定
            if (this.appUsage == null || this.appUsage.limit <= 0L) {
                if (this.totalAppUsage == null || this.totalAppUsage.limit <= 0L) {
                    this.monitor.hide();
                    return;
                }
            }

            long appRemaining;
            if (this.appUsage != null && this.appUsage.limit > 0L) {
                appRemaining = this.appUsage.limit - this.dayRecord.upTime;
            } else {
                // Long.MAX_VALUE marks an absent limit so it never falls inside the warning
                // window.
                appRemaining = Long.MAX_VALUE;
            }

            long remaining = Long.MAX_VALUE;
            if (this.totalAppUsage != null && this.totalAppUsage.limit > 0L) {
                remaining = this.totalAppUsage.limit - this.todayTotalUsage;
            }

            // 单个应用限额
            this.warnedUsage = null;
            boolean appConfirmedToday = DateUtils.isSameDay(System.currentTimeMillis(), this.appUsage == null ? 0L : this.appUsage.lastNotify);
            // Within the warning window and not confirmed today, the app is warned. Past the
            // limit, a warning already confirmed today is repeated only after cycleWarn more
            // usage: with lastNotifyUptime 3600000 and cycleWarn 300000, usage of 3800000 stays
            // silent, but 3900001 warns again. A cycleWarn of zero or less never repeats.
            if (appRemaining <= limitWarn) {
                if (appRemaining > 0L) {
                    if (appConfirmedToday) {
                        appRemaining = 0L;
                    } else {
                        this.warnedUsage = this.appUsage;
                    }
                } else if (appConfirmedToday && this.appUsage.lastNotifyUptime >= this.appUsage.limit) {
                    if (cycleWarn <= 0L) {
                        appRemaining = 0L;
                    } else if (this.dayRecord.upTime - this.appUsage.lastNotifyUptime <= cycleWarn) {
                        appRemaining = 0L;
                    } else {
                        this.warnedUsage = this.appUsage;
                    }
                } else {
                    this.warnedUsage = this.appUsage;
                }
            } else {
                this.warnedUsage = null;
                // Values reset to 0 here are used only when nothing is warned, in which case
                // showStatus is not called; so whenever it is called, it receives the remaining
                // time of the warned record.
                appRemaining = 0L;
            }

            // 日总限额
            if (this.warnedUsage == null) {
                boolean totalConfirmedToday = DateUtils.isSameDay(System.currentTimeMillis(), this.totalAppUsage == null ? 0L : this.totalAppUsage.lastNotify);
                if (remaining <= limitWarn) {
                    if (remaining > 0L) {
                        if (totalConfirmedToday) {
                            remaining = appRemaining;
                        } else {
                            this.warnedUsage = this.totalAppUsage;
                        }
                    } else if (totalConfirmedToday && this.totalAppUsage.lastNotifyUptime >= this.totalAppUsage.limit) {
                        if (cycleWarn <= 0L) {
                            remaining = appRemaining;
                        } else if (this.todayTotalUsage - this.totalAppUsage.lastNotifyUptime <= cycleWarn) {
                            remaining = appRemaining;
                        } else {
                            this.warnedUsage = this.totalAppUsage;
                        }
                    } else {
                        this.warnedUsage = this.totalAppUsage;
                    }
                } else {
                    this.warnedUsage = null;
                    remaining = appRemaining;
                }
            } else {
                remaining = appRemaining;
            }

            // 锁定或提醒
            if (LockMode.isStrictEnabled(this.context, false)) {
                if (!this.currentAppPackage.equals(this.context.getPackageName())) {
                    AppRecord current = this.appUsage;
                    if (current != null && !current.black && this.warnedUsage != null) {
                        this.monitor.showStatus(remaining);
                    } else {
                        this.monitor.hide();
                    }
                } else {
                    this.monitor.hide();
                }
            } else {
                this.monitor.hide();
                if (this.warnedUsage != null) {
                    this.monitor.notifyLimitReached();
                }
            }
        } finally {
            // Runs on every exit, including early returns and parse errors, so the heartbeat shows
            // that the sampler ran even when nothing was counted.
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("prefLastSamplerHeartBeat", currentTime);
            editor.commit();
        }
    }

   /**
    * Decides whether the timer is shown for the current app; it is never shown while appUsage is
    * null.
    */
   public final boolean isRangeActive() {
      if (this.appUsage == null) {
         return false;
      } else {
         switch(Integer.parseInt(PreferenceManager.getDefaultSharedPreferences(this.context).getString("prefMonitorRange", "20"))) {
            // Range 10 covers only non-black apps that have a positive limit.
            case 10:
               if (!this.appUsage.black && this.appUsage.limit > 0L) {
                  return true;
               }

               return false;
            case 20:
               // Range 20, the default, covers every app not marked black, and range 30 covers all
               // apps.
               return this.appUsage.black ^ true;
            case 30:
               return true;
            default:
               return false;
         }
      }
   }
}
