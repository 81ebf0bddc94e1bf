/*
 * Runs one of many unrelated small jobs, chosen by taskId, on whatever thread executes this
 * runnable, with target as the object that job acts on. Each case casts target to the type it
 * needs, so a mismatched id and target throw ClassCastException. Some jobs schedule more work: the
 * auto-scroll job reposts this same instance every animation frame, the crop job posts a follow-up
 * with id 17, and the foreground-service job reposts the service's update runnable after one
 * second. The service job samples the foreground app on each tick, extends and stores usage
 * sessions through AppEventStore, and refreshes the ongoing notification. Ids 20 and 21 go to two
 * private helpers: one uploads a report with retries, the other downloads and caches a share
 * image.
 */
package app.apptimer;

import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import app.compat.ClampedScroller;
import app.compat.DrawableContainer;
import app.compat.DropDownListView;
import app.compat.ListViewAutoScrollHelper;
import app.compat.ProcessLifecycleOwner;
import app.compat.ViewDragCallback;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import action.ActionExecutor;
import action.ActionState;
import action.PendingAction;
import counter.CounterHolder;
import app.model.AppRecord;
import app.model.AppEventRecord;
import app.model.AppSessionRecord;
import app.model.UsageRecord;
import app.apptimer.AppUtils;
import app.apptimer.DateUtils;
import app.apptimer.FloatingMonitorView;
import app.apptimer.LockOverlay;
import refresh.RefreshHolder;
import app.device.DeviceUtils;

import androidx.core.view.ViewCompat;
import androidx.core.widget.ListViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.appcompat.view.menu.MenuBuilder;

import cn.talbero.client.R;
import cn.talbero.common.service.AtmForegroundService;
import cn.talbero.common.service.AtmWindowDetectingService;

import com.soundcloud.android.crop.CropImageActivity;

import app.compat2.ToolbarMenuBar;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;
import androidx.core.app.NotificationCompat;
import androidx.preference.PreferenceManager;
import app.storage.AppEventStore;

// Task dispatcher for involved submodules.
public final class MultiTaskRunnable implements Runnable {
    /**
     * Picks the branch in run(). Id 8, and every value outside 0 to 22, reaches the default
     * branch, which treats target as an ActionState.
     */
    public final int taskId;
    /**
     * The object the chosen job works on. Its runtime type must match the cast in that case; case
     * 19 does not read it.
     */
    public final Object target;

    /**
     * Only stores both values. Case 5 relies on this, because it reposts the same instance on
     * every frame.
     */
    public MultiTaskRunnable(int taskId, final Object target) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (taskId) {
            case 0: {
                final ComponentActivity owner = (ComponentActivity) target;
                try {
                    // The activity's own back handling (callbacks, else the platform's), public API.
                    owner.getOnBackPressedDispatcher().onBackPressed();
                } catch (IllegalStateException ex) {
                    // Only the state-loss error raised after onSaveInstanceState is swallowed, and
                    // it is matched by its exact message text. Any other IllegalStateException is
                    // rethrown, so if that message changed, the back press would crash.
                    if (!TextUtils.equals(ex.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                        throw ex;
                    }
                }
                break;
            }

            case 1: {
                // Rebuilds the toolbar menu through the window callback. The menu is cleared, then
                // filled by onCreatePanelMenu and onPreparePanel for panel 0. If either returns
                // false it is cleared again, so a refused panel leaves an empty menu rather than a
                // half-built one.
                final ToolbarMenuBar host = (ToolbarMenuBar) target;
                final Window.Callback callback = host.windowCallback;
                final Menu menu = host.toolbar.getMenu();
                final MenuBuilder builder;
                // Only a MenuBuilder supports the stop/start dispatch bracketing; any other Menu
                // is rebuilt without it.
                if (menu instanceof MenuBuilder) {
                    builder = (MenuBuilder) menu;
                } else {
                    builder = null;
                }
                if (builder != null) {
                    // stop/startDispatchingItemsChanged bracket the rebuild. The finally keeps the start from being skipped when a
                    // callback throws.
                    builder.stopDispatchingItemsChanged();
                }
                try {
                    menu.clear();
                    if (!callback.onCreatePanelMenu(0, menu) || !callback.onPreparePanel(0, null, menu)) {
                        menu.clear();
                    }
                } finally {
                    if (builder != null) {
                        builder.startDispatchingItemsChanged();
                    }
                }
                break;
            }

            case 2: {
                // invalidateSelf comes after a(true), so the next draw happens after that call.
                final DrawableContainer drawable = (DrawableContainer) target;
                drawable.a(true);
                drawable.invalidateSelf();
                break;
            }

            case 3: {
                // Field l is cleared before drawableStateChanged, so the state refresh runs with
                // it already null.
                final DropDownListView toggleView = (DropDownListView) target;
                toggleView.l = null;
                toggleView.drawableStateChanged();
                break;
            }

            case 4: {
                // Toolbar's public call reaches its menu view's presenter (when there is one).
                ((Toolbar) target).showOverflowMenu();
                break;
            }

            case 5: {
                final ListViewAutoScrollHelper scroller = (ListViewAutoScrollHelper) target;
                // Work happens only while flag o is set. Once the stop branch below clears it, the
                // runnable stops reposting itself and the loop ends.
                if (scroller.o) {
                    final ClampedScroller state = scroller.a;
                    if (scroller.m) {
                        scroller.m = false;
                        // restart the scroll ramp
                        final long startTime = state.e = AnimationUtils.currentAnimationTimeMillis();
                        state.g = -1L;
                        state.f = startTime;
                        state.h = 0.5F;
                    }
                    // The scroll stops once state.g is positive and more than state.i ms have
                    // passed since it, or when f() returns false. For g = 1000 and i = 500, any
                    // time after 1500 stops it.
                    if (((state.g > 0L) && (AnimationUtils.currentAnimationTimeMillis() > (state.g + state.i)))
                            || !scroller.f()) {
                        scroller.o = false;
                    } else {
                        final View sv = scroller.c;
                        // A single ACTION_CANCEL is sent to view c. Flag n is then cleared so
                        // later frames skip this step.
                        if (scroller.n) {
                            scroller.n = false;
                            final long now = SystemClock.uptimeMillis();
                            final MotionEvent event = MotionEvent.obtain(
                                    now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                            sv.onTouchEvent(event);
                            event.recycle();
                        }
                        // state.f must be nonzero here; the ramp restart above sets it. A zero
                        // value throws rather than computing a delta from time zero.
                        if (state.f == 0L) {
                            throw new RuntimeException("Cannot compute scroll delta before calling start()");
                        }
                        final long now = AnimationUtils.currentAnimationTimeMillis();
                        final float updatedY = state.a(now);
                        final long elapsed = now - state.f;
                        state.f = now;
                        // The factor 4y - 4y² is 0 at y = 0 and y = 1 and reaches its peak of 1 at
                        // y = 0.5. With 16 ms elapsed, y = 0.5 and state.d = 10, deltaY is
                        // (int)(16 * 1 * 10) = 160. The int cast truncates toward zero.
                        final int deltaY = (int) (elapsed * (updatedY * 4.0F + -4.0F * updatedY * updatedY) * state.d);
                        // From API 19 the list is scrolled through ListViewCompat.scrollListBy. Older versions
                        // re-anchor the first visible row, moved up by the delta.
                        if (Build.VERSION.SDK_INT >= 19) {
                            ListViewCompat.scrollListBy(scroller.q, deltaY);
                        } else {
                            final ListView listView = scroller.q;
                            final int firstPos = listView.getFirstVisiblePosition();
                            if (firstPos != ListView.INVALID_POSITION) {
                                final View firstView = listView.getChildAt(0);
                                if (firstView != null) {
                                    // Moving the first row's top up by deltaY scrolls the list by
                                    // the same amount. A list with no valid first position or no
                                    // child view is left untouched for this frame.
                                    listView.setSelectionFromTop(firstPos, firstView.getTop() - deltaY);
                                }
                            }
                        }
                        // Reposting this same instance on the next animation frame keeps the loop
                        // running until the stop branch above clears o.
                        ViewCompat.postOnAnimation(sv, this);
                    }
                }
                break;
            }

            case 6:
                // setDragState is package-private; abort() ends the finished settle and sets the idle state.
                ((ViewDragHelper) target).abort();
                break;

            case 7: {
                final ViewDragCallback dragCallback = (ViewDragCallback) target;
                // The peek amount is the edge size of helper K. On the left, the drawer's left
                // edge goes to minus its width plus that size: a 300 px drawer with a 20 px edge
                // goes to -280, leaving 20 px visible. On the right, the left edge goes to the
                // layout width minus the edge size.
                final int peekDistance = dragCallback.K.getEdgeSize();
                final int absGravity = dragCallback.J;
                // Any gravity other than Gravity.LEFT is handled as the right edge.
                final boolean mLeftEdge = absGravity == Gravity.LEFT;
                final DrawerLayout drawerlayout = dragCallback.M;
                final int peekTarget;
                final View toCapture;
                if (mLeftEdge) {
                    toCapture = dragCallback.e(Gravity.LEFT);
                    peekTarget = (toCapture != null ? -toCapture.getWidth() : 0) + peekDistance;
                } else {
                    toCapture = dragCallback.e(Gravity.RIGHT);
                    peekTarget = drawerlayout.getWidth() - peekDistance;
                }
                // Only peek if it would mean making the drawer more visible and the drawer isn't locked
                if (toCapture != null && ((mLeftEdge && toCapture.getLeft() < peekTarget) || (!mLeftEdge && toCapture.getLeft() > peekTarget))
                        && drawerlayout.getDrawerLockMode(toCapture) == DrawerLayout.LOCK_MODE_UNLOCKED) {
                    // The drawer slides horizontally to the peek target and keeps its current top.
                    dragCallback.K.smoothSlideViewTo(toCapture, peekTarget, toCapture.getTop());
                    // DrawerLayout keeps its LayoutParams' peeking flag package-private.
                    dragCallback.c = toCapture;
                    drawerlayout.invalidate();

                    // Peeking one drawer closes the drawer on the opposite edge, if that one
                    // exists.
                    final View otherEdge = dragCallback.e(absGravity != Gravity.LEFT ? Gravity.LEFT : Gravity.RIGHT);
                    if (otherEdge != null) {
                        drawerlayout.closeDrawer(otherEdge);
                    }
                    // The cancel event goes to every child once. Flag r is then set, so later runs
                    // skip this step until r is cleared.
                    if (!dragCallback.r) {
                        final long now = SystemClock.uptimeMillis();
                        final MotionEvent cancelEvent = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0.0F, 0.0F, 0);
                        final int count = drawerlayout.getChildCount();
                        for (int i = 0; i < count; ++i) {
                            drawerlayout.getChildAt(i).dispatchTouchEvent(cancelEvent);
                        }
                        // The event is recycled only after every child has received it.
                        cancelEvent.recycle();
                        dragCallback.r = true;
                    }
                }
                break;
            }

            case 9: {
                final ProcessLifecycleOwner lifecycleHolder = (ProcessLifecycleOwner) target;
                // ON_PAUSE is handled only when field b is zero. ON_STOP is handled only when a is
                // zero and c shows the pause was sent, so a stop never comes before its pause; d
                // then records that the stop was sent.
                if (lifecycleHolder.b == 0) {
                    lifecycleHolder.c = true;
                    lifecycleHolder.f.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_PAUSE);
                }
                if (lifecycleHolder.a == 0 && lifecycleHolder.c) {
                    lifecycleHolder.f.handleLifecycleEvent(androidx.lifecycle.Lifecycle.Event.ON_STOP);
                    lifecycleHolder.d = true;
                }
                break;
            }

            case 10: {
                final ViewPager viewPager = (ViewPager) target;
                // setScrollState and populate are package-private; the public computeScroll() ends a
                // finished settle with the same two steps (idle state, then populate).
                viewPager.computeScroll();
                break;
            }

            case 11: {
                final AtmForegroundService foregroundService = (AtmForegroundService) target;
                // The update runnable is reposted one second out before anything else runs. The
                // sampling loop therefore keeps its 1 s period even if a later step throws, and
                // the fixed 1000 ms added per tick below depends on that period.
                foregroundService.handler.postDelayed(foregroundService.updateRunnable, 1000L);
                // One FloatingMonitorView is shared through a static field. The first run builds
                // it and reads entry-activity and floating-icon from the service's meta-data.
                // Later runs only point its context at the current service.
                final FloatingMonitorView existing = FloatingMonitorView.instance;
                if (existing == null) {
                    FloatingMonitorView.instance = new FloatingMonitorView(foregroundService);
                    try {
                        final ServiceInfo info = foregroundService.getPackageManager().getServiceInfo(
                                new ComponentName(foregroundService, AtmForegroundService.class),
                                PackageManager.GET_META_DATA);
                        // If the named class cannot be loaded, the stack trace is printed and the
                        // icon lookup below is skipped.
                        FloatingMonitorView.instance.pendingClass = Class.forName((String) info.metaData.get("entry-activity"));
                        final Integer iconId = (Integer) info.metaData.get("floating-icon");
                        // A missing floating-icon id leaves icon null.
                        FloatingMonitorView.instance.icon = (iconId == null) ? null : foregroundService.getResources().getDrawable(iconId.intValue());
                    } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    existing.context = foregroundService;
                }
                foregroundService.monitorView = FloatingMonitorView.instance;
                foregroundService.monitorView.sample();

                final Context context = foregroundService.getApplicationContext();
                // SessionSampler is also a static singleton. It is created with mode 2 on first
                // use, and later runs only point it at the current application context.
                final SessionSampler current = SessionSampler.instance;
                if (current == null) {
                    SessionSampler.instance = new SessionSampler(context, 2);
                } else {
                    current.context = context;
                }
                final SessionSampler sampler = SessionSampler.instance;
                final long currentTimeMillis = System.currentTimeMillis();
                final SharedPreferences samplerPrefs = PreferenceManager.getDefaultSharedPreferences(sampler.context);
                final boolean screenOn = ((PowerManager) sampler.context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
                // prefSampleMode is stored as a string. A non-numeric value makes parseInt throw
                // NumberFormatException.
                final int sampleMode = Integer.parseInt(samplerPrefs.getString("prefSampleMode", "10"));
                // Sampling runs when the screen is on and the keyguard is not restricting input,
                // or whenever an app session and a screen session are both open. A screen that
                // turns off or locks mid-session therefore still gets a tick that closes both.
                if ((screenOn || sampler.appSession != null && sampler.screenSession != null)
                        && (!((KeyguardManager) sampler.context.getSystemService(Context.KEYGUARD_SERVICE))
                        .inKeyguardRestrictedInputMode() || sampler.appSession != null && sampler.screenSession != null)) {
                    // Mode "10", the default, asks for the foreground package directly. Mode 50
                    // uses the last app stored in preferences, or null when the window detecting
                    // service is disabled or not running. Any other mode keeps the previous value
                    // of sampler.currentPackage.
                    if (sampleMode != 10) {
                        if (sampleMode == 50) {
                            if (!AtmWindowDetectingService.isAccessibilityServiceEnabled(sampler.context)
                                    || !AtmWindowDetectingService.isHeartbeatAlive(sampler.context)) {
                                sampler.currentPackage = null;
                            } else {
                                sampler.currentPackage = samplerPrefs.getString("prefLastKnownCurrentApp", null);
                            }
                        }
                    } else {
                        final String foreground = AppUtils.getForegroundPackage(sampler.context);
                        // Below API 21 a null result is stored as well. From API 21 on, a null
                        // keeps the previous package.
                        if (Build.VERSION.SDK_INT < 21 || foreground != null) {
                            sampler.currentPackage = foreground;
                        }
                    }
                    // the system UI does not count as an app switch
                    if ("com.android.systemui".equals(sampler.currentPackage)) {
                        sampler.currentPackage = sampler.lastPackage;
                    }
                    final String currentApp = sampler.currentPackage;
                    if (currentApp != null) {
                        final String lastApp = sampler.lastPackage;
                        // appChanged compares against the package of the previous tick and is
                        // computed before lastPackage is overwritten. A null lastPackage counts as
                        // a change.
                        final boolean appChanged = !(lastApp != null && lastApp.equals(currentApp));
                        if (!"com.android.systemui".equals(sampler.currentPackage)) {
                            sampler.lastPackage = sampler.currentPackage;
                        }
                        // A package with no label is skipped for this tick. Nothing is recorded
                        // while the lock overlay view is showing.
                        if ((sampler.label = AppUtils.getAppLabel(sampler.context, sampler.currentPackage)) != null) {
                            final View overlayView = sampler.lockOverlay.rootView;
                            if (!(overlayView != null && overlayView.isShown())) {
                                // The store opened with mode 0 receives app events. The one opened
                                // with mode 2 below receives phone events.
                                final AppEventStore appStore = new AppEventStore(sampler.context, 0);
                                // With no open app session, this tick only opens one, either by
                                // resuming the latest stored event or by inserting a new one. No
                                // time is added yet; counting starts on the next tick.
                                if (sampler.appSession == null) {
                                    final AppEventRecord last = appStore.queryLatestAppEvent();
                                    // continue the previous session if the same app left less than 5s ago
                                    if (last != null && last.packageName.equals(sampler.currentPackage) && currentTimeMillis - last.endTime < 5000L) {
                                        sampler.appSession = last;
                                        // The resumed event's end time changes only in memory
                                        // here; it is not written back on this tick.
                                        last.setEndTime(currentTimeMillis);
                                    } else {
                                        final AppEventRecord session = new AppEventRecord();
                                        sampler.appSession = session;
                                        session.cid = DeviceUtils.getClientId(sampler.context);
                                        // day is the day index that DateUtils.toDayIndex gives for
                                        // the current date.
                                        sampler.appSession.day = DateUtils.toDayIndex(new Date());
                                        final AppEventRecord created = sampler.appSession;
                                        created.packageName = sampler.currentPackage;
                                        created.name = sampler.label;
                                        created.startTime = currentTimeMillis;
                                        created.setEndTime(currentTimeMillis);
                                        created.validated = false;
                                        appStore.insertAppEvent(created);
                                    }
                                } else {
                                    final AppEventStore screenStore = new AppEventStore(sampler.context, 2);
                                    // A screen session is opened on the first tick that already
                                    // has an app session, and it starts and ends at now.
                                    if (sampler.screenSession == null) {
                                        final AppSessionRecord screen = new AppSessionRecord();
                                        sampler.screenSession = screen;
                                        screen.cid = DeviceUtils.getClientId(sampler.context);
                                        sampler.screenSession.day = DateUtils.toDayIndex(new Date());
                                        final AppSessionRecord created = sampler.screenSession;
                                        created.startTime = currentTimeMillis;
                                        created.endTime = currentTimeMillis;
                                        created.validated = false;
                                        screenStore.insertPhoneEvent(created);
                                    }
                                    final AppEventRecord running = sampler.appSession;
                                    // Each tick adds a fixed 1000 ms to both sessions instead of
                                    // measuring elapsed time. This matches the one-second repost
                                    // at the top of this case.
                                    running.setEndTime(running.endTime + 1000L);
                                    sampler.screenSession.endTime += 1000L;
                                    // A session closes when the app changes or the screen goes
                                    // off. The new app only gets its session on the next tick,
                                    // once sampler.appSession is null.
                                    if (appChanged || !screenOn) {
                                        final AppEventRecord ending = sampler.appSession;
                                        final long endTime = ending.endTime;
                                        // sessions shorter than 5s are discarded
                                        if (endTime - ending.startTime < 5000L) {
                                            // Deleting the short session and then reading the
                                            // latest event again lets an app reopened within 5 s
                                            // continue its earlier session. For example, a stored
                                            // event for the current package that ended 3000 ms ago
                                            // is resumed and saved with its end set to now.
                                            appStore.deleteById(ending.id);
                                            sampler.appSession = null;
                                            final AppEventRecord last = appStore.queryLatestAppEvent();
                                            if (last != null && last.packageName.equals(sampler.currentPackage)
                                                    && currentTimeMillis - last.endTime < 5000L) {
                                                sampler.appSession = last;
                                                last.setEndTime(currentTimeMillis);
                                                appStore.updateAppEvent(sampler.appSession);
                                            }
                                        } else {
                                            // An end time within 2 s of the wall clock snaps to
                                            // now. A larger gap keeps the sum of the 1 s ticks.
                                            if (Math.abs(endTime - currentTimeMillis) < 2000L) {
                                                sampler.appSession.setEndTime(currentTimeMillis);
                                            }
                                            appStore.updateAppEvent(sampler.appSession);
                                            sampler.appSession = null;
                                        }
                                    }
                                    // The screen session closes only when the screen is off, using
                                    // the same 2 s snap. A new one is opened on a later tick.
                                    if (!screenOn) {
                                        final long drift = Math.abs(sampler.screenSession.endTime - currentTimeMillis);
                                        final AppSessionRecord screen = sampler.screenSession;
                                        if (drift < 2000L) {
                                            screen.endTime = currentTimeMillis;
                                        }
                                        screenStore.updatePhoneEvent(sampler.screenSession);
                                        sampler.screenSession = null;
                                    }
                                    // persist the running sessions once per minute
                                    final AppEventRecord active = sampler.appSession;
                                    // (end - start) / 1000 % 60 is 0 at each whole minute of
                                    // counted time. 120000 ms gives 120 % 60 = 0 and is written;
                                    // 61000 ms gives 1 and is not. While only ticks are added, the
                                    // quotient rises by exactly one per tick, so each minute
                                    // boundary is hit once.
                                    if (active != null && (active.endTime - active.startTime) / 1000L % 60L == 0L) {
                                        final long drift = Math.abs(active.endTime - currentTimeMillis);
                                        final AppEventRecord adjusted = sampler.appSession;
                                        if (drift < 2000L) {
                                            adjusted.setEndTime(currentTimeMillis);
                                        }
                                        final AppEventRecord checked = sampler.appSession;
                                        // An end time earlier than the start is set to the start,
                                        // so a stored duration is never negative.
                                        if (checked.endTime < checked.startTime) {
                                            final AppEventRecord fixed = sampler.appSession;
                                            fixed.setEndTime(fixed.startTime);
                                        }
                                        appStore.updateAppEvent(sampler.appSession);
                                    }
                                    final AppSessionRecord activeScreen = sampler.screenSession;
                                    // The screen session follows the same whole-minute rule and 2
                                    // s snap.
                                    if (activeScreen != null && (activeScreen.endTime - activeScreen.startTime) / 1000L % 60L == 0L) {
                                        if (Math.abs(activeScreen.endTime - currentTimeMillis) < 2000L) {
                                            sampler.screenSession.endTime = currentTimeMillis;
                                        }
                                        screenStore.updatePhoneEvent(sampler.screenSession);
                                    }
                                }
                            }
                        }
                    }
                }

                final SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
                // prefMonitorForeground defaults to true. When it is false, stopForeground(true)
                // removes the notification and ends foreground mode.
                if (pref.getBoolean("prefMonitorForeground", true)) {
                    final String channelId = foregroundService.getPackageName();
                    // The 128 x 128 large icon is drawn only once and then cached on the service.
                    // A failed lookup leaves it null, and the next tick tries again.
                    if (foregroundService.iconBitmap == null) {
                        try {
                            PackageManager pmm = foregroundService.getPackageManager();
                            // Any icon drawable, an adaptive one too, is drawn into the bitmap.
                            foregroundService.iconBitmap = androidx.core.graphics.drawable.DrawableKt.toBitmap(pmm
                                    .getApplicationIcon(pmm.getApplicationInfo(foregroundService.getPackageName(), 0)),
                                    128, 128, null);
                        } catch (PackageManager.NameNotFoundException ignored) {
                        }
                    }
                    final AppRecord usage = foregroundService.monitorView.appUsage;
                    // Without a current app record or day record, the notification shows fixed
                    // text and opens the entry activity with a fixed trend_app value.
                    if (usage == null || foregroundService.monitorView.dayRecord == null) {
                        final Intent intent = new Intent(context, foregroundService.entryActivity).putExtra("from",
                                MultiTaskRunnable.class.getName()).putExtra("trend_app", "cn.talbero.total");
                        // FLAG_IMMUTABLE is added from API 31, where a PendingIntent must declare
                        // whether it is mutable. FLAG_UPDATE_CURRENT replaces the extras of an
                        // existing intent with request code 0.
                        final int PINT_FLAGS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                        final PendingIntent pendingIntent = PendingIntent
                                .getActivity(context, 0, intent, PINT_FLAGS);
                        final NotificationCompat.Builder builder = new NotificationCompat.Builder(foregroundService, channelId);
                        builder.setContentTitle("暂时没有计时信息");
                        builder.setContentText("请检查手机各项权限是否已正确配置");
                        builder.setSmallIcon(R.drawable.ic_notification);
                        builder.setLargeIcon(foregroundService.iconBitmap);
                        builder.setContentIntent(pendingIntent);
                        builder.setOngoing(true);
                        builder.setDefaults(0);
                        // Both branches post with id 1002, so each call replaces the single
                        // notification. This branch does not update currentApp.
                        foregroundService.startForeground(1002, builder.build());
                    } else {
                        final AppRecord app = foregroundService.monitorView.appUsage;
                        final UsageRecord day = foregroundService.monitorView.dayRecord;
                        final AppRecord totalApp = foregroundService.monitorView.totalAppUsage;
                        final long total = foregroundService.monitorView.todayTotalUsage;
                        String contentTitle = app.name + "：" + DateUtils.formatDuration(day.upTime);
                        // Overtime text is added only when a limit is set and usage exceeds it by
                        // at least 60000 ms. With a 3600000 ms limit, 3650000 ms used adds
                        // nothing, while 3700000 ms adds the formatted 100000 ms.
                        if (app.limit > 0L && (day.upTime - app.limit) >= 60000L) {
                            contentTitle += "，超时" + DateUtils.formatDuration(day.upTime - app.limit) + "。";
                        }
                        String contentText = "今天已使用手机" + DateUtils.formatDuration(total);
                        // The phone-wide total uses the same 60000 ms rule against the limit of
                        // totalApp, and it is skipped when totalApp is null.
                        if (totalApp != null && totalApp.limit > 0L && (total - totalApp.limit) >= 60000L) {
                            contentText += "，超时" + DateUtils.formatDuration(total - totalApp.limit) + "。";
                        }
                        // Title and text joined together act as a change key in currentApp. The
                        // notification is rebuilt only when the displayed text differs from the
                        // last one posted.
                        final String packageAndTitle = contentTitle + contentText;
                        if (foregroundService.currentApp == null || !foregroundService.currentApp.equals(packageAndTitle)) {
                            final Intent intent = new Intent(context, foregroundService.entryActivity).putExtra("from",
                                    MultiTaskRunnable.class.getName()).putExtra("trend_app", day.packageName);
                            final int PINT_FLAGS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT;
                            final PendingIntent pendingIntent = PendingIntent
                                    .getActivity(context, 0, intent, PINT_FLAGS);
                            final NotificationCompat.Builder builder = new NotificationCompat.Builder(foregroundService, channelId);
                            builder.setContentTitle(contentTitle);
                            builder.setContentText(contentText);
                            builder.setContentInfo("");
                            builder.setSmallIcon(R.drawable.ic_notification);
                            builder.setLargeIcon(foregroundService.iconBitmap);
                            builder.setContentIntent(pendingIntent);
                            builder.setOngoing(true);
                            builder.setDefaults(0);
                            foregroundService.startForeground(1002, builder.build());
                            foregroundService.currentApp = packageAndTitle;
                        }
                    }
                } else {
                    foregroundService.stopForeground(true);
                }
                break;
            }

            case 12: {
                final AtmWindowDetectingService detectingService = (AtmWindowDetectingService) target;
                final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(detectingService);
                // commit writes the heartbeat time synchronously before the job returns.
                prefs.edit().putLong("prefLastDetectHeartBeat", System.currentTimeMillis()).commit();
                break;
            }

            case 13: {
                final LockOverlay lockOverlay = ((LockOverlay) target);
                final TextView errorText = lockOverlay.errorText;
                if (errorText != null) {
                    // Clears the overlay's error message. An overlay whose text view is null is
                    // left unchanged.
                    errorText.setText("");
                }
                break;
            }

            case 14: {
                final RefreshHolder holder = (RefreshHolder) target;
                holder.worker.refresh();
                break;
            }

            case 15: {
                final CounterHolder counterHolder = (CounterHolder) target;
                // The count field is pre-incremented, so it already holds the new value when
                // setCount receives that same value.
                counterHolder.setCount(++counterHolder.count);
                break;
            }

            case 16: {
                // Blocks the current thread until the LatchRelease posted to activity.b has run.
                // This job must therefore run on a thread other than the one that processes
                // activity.b, or await never returns. An interrupt is rethrown as a
                // RuntimeException.
                final CountDownLatch latch = new CountDownLatch(1);
                final CropImageActivity activity = (CropImageActivity) target;
                activity.b.post(new LatchRelease(this, 7, latch));
                try {
                    latch.await();
                } catch (final InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // After the wait, a new a4.a_2 built on the activity is posted to activity.b as
                // case 17.
                final a4.a_2 cropTask = new a4.a_2(activity);
                activity.b.post(new MultiTaskRunnable(17, cropTask));
                break;
            }

            case 17: {
                final a4.a_2 cropTask2 = (a4.a_2) target;
                final CropImageActivity activity2 = cropTask2.a;
                // The crop box is built only when field l is set. The invalidate and
                // single-overlay selection below run either way.
                if (activity2.l != null) {
                    final a4.e_2 overlay = new a4.e_2(activity2.m);
                    final int width = activity2.l.f();
                    final int height = activity2.l.e();
                    final Rect imageRect = new Rect(0, 0, width, height);
                    // Make the default size about 4/5 of the width or height
                    int cropWidth = Math.min(width, height) * 4 / 5;
                    @SuppressWarnings("SuspiciousNameCombination") int cropHeight = cropWidth;
                    if (activity2.c != 0 && activity2.d != 0) {
                        if (activity2.c > activity2.d) {
                            cropHeight = activity2.d * cropWidth / activity2.c;
                        } else {
                            cropWidth = activity2.c * cropHeight / activity2.d;
                        }
                    }
                    final int x = (width - cropWidth) / 2;
                    final int y = (height - cropHeight) / 2;
                    final RectF cropRect = new RectF(x, y, x + cropWidth, y + cropHeight);
                    final Matrix originalImageMatrix = activity2.m.getUnrotatedMatrix();
                    // The same nonzero check sets flag n. Field o receives the box's width divided
                    // by its height, here 480 / 270.
                    final boolean maintainAspectRatio = activity2.c != 0 && activity2.d != 0;
                    overlay.c = new Matrix(originalImageMatrix);
                    overlay.a = cropRect;
                    overlay.d = new RectF(imageRect);
                    overlay.n = maintainAspectRatio;
                    overlay.o = overlay.a.width() / overlay.a.height();
                    overlay.b = overlay.a();
                    overlay.e.setARGB(125, 50, 50, 50);
                    final Paint outlinePaint = overlay.f;
                    outlinePaint.setStyle(Paint.Style.STROKE);
                    outlinePaint.setAntiAlias(true);
                    final View overlayHost = overlay.h;
                    // q and p are 2 and 12 times the display density, so 4 and 24 at density 2.
                    overlay.q = 2.0F * overlayHost.getResources().getDisplayMetrics().density;
                    final Paint handlePaint = overlay.g;
                    handlePaint.setColor(overlay.k);
                    handlePaint.setStyle(Paint.Style.FILL);
                    handlePaint.setAntiAlias(true);
                    overlay.p = 12.0F * overlayHost.getResources().getDisplayMetrics().density;
                    overlay.l = 1;
                    activity2.m.l.add(overlay);
                    activity2.m.invalidate();
                }
                activity2.m.invalidate();
                // The overlay is selected as n, with its r flag set, only when exactly one overlay
                // is held. With zero or several overlays, n is left unchanged.
                if (activity2.m.l.size() == 1) {
                    activity2.n = (a4.e_2) activity2.m.l.get(0);
                    activity2.n.r = true;
                }
                break;
            }

            case 18: {
                final a4.d_2 dialogHolder = (a4.d_2) target;
                // The holder removes itself from its owner's collection before dismissing. A
                // dialog with no window is not dismissed.
                dialogHolder.a.a.remove(dialogHolder);
                final Dialog dialog = dialogHolder.b;
                if (dialog.getWindow() != null) {
                    dialog.dismiss();
                }
                break;
            }

            case 19: {
                // Uses the static application context instead of target. With no context nothing
                // happens; otherwise the current versionCode is saved in the openSdk.pref file
                // with commit.
                final Context ctx = qqauth.QqGlobal.appContext;
                if (ctx != null) {
                    try {
                        final PackageManager packageManager = ctx.getPackageManager();
                        final PackageInfo packageInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
                        if (packageInfo != null) {
                            final SharedPreferences.Editor editor = ctx.getSharedPreferences("openSdk.pref", Context.MODE_PRIVATE).edit();
                            editor.putInt("app.vercode", packageInfo.versionCode);
                            editor.commit();
                        }
                    } catch (final PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }

            case 20:
                reportVia();
                break;

            case 21:
                saveShareImage();
                break;

            case 22: {
                final ActionExecutor actionExecutor = ((PendingAction) target).action;
                actionExecutor.execute();
                break;
            }

            default: {
                // Reached for id 8 and for any id not listed above.
                final ActionState actionState = (ActionState) target;
                actionState.update();
                break;
            }
        }
    }

    /**
     * Sends the bundle from g() as a POST, making up to l4.c_2.g() attempts, then records the
     * outcome once through c(...). On success it calls C("report_via"); otherwise it passes list c
     * to B. Either way the list is then cleared. A null bundle returns before any request is made,
     * and any exception outside the loop is only logged.
     */
    private void reportVia() {
        final j4.ReportManager reportSession = (j4.ReportManager) target;
        try {
            Bundle b = reportSession.g();
            if (b == null) {
                return;
            }
            sdklog.SdkLog.info("openSDK_LOG.ReportManager", "-->doReportVia, params: " + b.toString());
            int retryCount = l4.c_2.g();
            long start = SystemClock.elapsedRealtime();
            int retry = 0;
            boolean uploadSuccess = false;
            int errorCode = 0;
            long cgiSendTime = 0L;
            long cgiRecvTime = 0L;
            // retry counts attempts. Success or an unexpected exception sets it to retryCount to
            // leave the loop. A network-unavailable error clears the list and returns, and an HTTP
            // status error breaks out with the parsed status.
            do {
                retry++;
                try {
                    i4.HttpResult response = l4.f_2.openUrl(qqauth.QqGlobal.appContext,
                            "http://appsupport.qq.com/cgi-bin/appstage/mstats_batch_report", "POST", b);
                    JSONObject jsonResponse = l4.m_2.l((String) response.d);
                    int ret = -4;
                    try {
                        ret = jsonResponse.getInt("ret");
                    } catch (JSONException e) {
                    }
                    // A response counts as uploaded when ret is 0 or the body text is not empty.
                    if (ret == 0 || !TextUtils.isEmpty((String) response.d)) {
                        retry = retryCount;
                        uploadSuccess = true;
                    }
                    cgiSendTime = response.b;
                    cgiRecvTime = response.c;
                    // continue in a do-while jumps to the loop test, so the send and receive times
                    // just stored skip the reset at the end of the body.
                    continue;
                } catch (ConnectTimeoutException e) {
                    // start is reset, so the time later passed to c(...) counts from the most
                    // recent timeout.
                    start = SystemClock.elapsedRealtime();
                    errorCode = -7;
                } catch (SocketTimeoutException e) {
                    start = SystemClock.elapsedRealtime();
                    errorCode = -8;
                } catch (JSONException e) {
                    errorCode = -4;
                } catch (l4.e_2 e) {
                    ((List) reportSession.c).clear();
                    sdklog.SdkLog.info("openSDK_LOG.ReportManager", "doReportVia, NetworkUnavailableException.");
                    return;
                } catch (l4.d_2 statusError) {
                    try {
                        // The code is the message with its prefix removed, so a message ending in
                        // 500 gives 500. Text that does not parse leaves errorCode at its previous
                        // value.
                        errorCode = Integer.parseInt(statusError.getMessage().replace("http status code error:", ""));
                    } catch (Exception e) {
                    }
                    break;
                } catch (IOException e) {
                    errorCode = l4.f_2.b(e);
                } catch (Exception e) {
                    errorCode = -6;
                    retry = retryCount;
                }
                cgiSendTime = 0L;
                cgiRecvTime = 0L;
            } while (retry < retryCount);
            // Only the last attempt's errorCode and times are reported.
            reportSession.c("mapp_apptrace_sdk", start, cgiSendTime, cgiRecvTime, errorCode, null);
            if (uploadSuccess) {
                j4.d_2.z().C("report_via");
            } else {
                j4.d_2.z().B("report_via", (List) reportSession.c);
            }
            ((List) reportSession.c).clear();
            sdklog.SdkLog.info("openSDK_LOG.ReportManager", "-->doReportVia, uploadSuccess: " + uploadSuccess);
        } catch (Exception ex) {
            sdklog.SdkLog.error("openSDK_LOG.ReportManager", "-->doReportVia, exception in serial executor.", ex);
        }
    }

    private void saveShareImage() {
        sdklog.SdkLog.debug("AsynLoadImg", "saveFileRunnable:");
        final l4.a_2 task = (l4.a_2) target;
        // The file name is derived from l4.m_2.d of the URL, so the same URL maps to the same
        // cached file under l4.a_2.f.
        String fileName = "share_qq_" + l4.m_2.d(task.a) + ".jpg";
        StringBuilder file = new StringBuilder();
        file.append(l4.a_2.f).append(fileName);
        String filePath = file.toString();
        File katongFile = new File(filePath);
        Message msg = task.d.obtainMessage();
        // An existing file is reported right away as a success, and nothing is downloaded.
        if (katongFile.exists()) {
            msg.arg1 = 0;
            msg.obj = filePath;
            sdklog.SdkLog.debug("AsynLoadImg", "file exists: time:" + (System.currentTimeMillis() - task.c));
        } else {
            String url = task.a;
            sdklog.SdkLog.debug("AsynLoadImg", "getbitmap:" + url);
            Bitmap bmp = null;
            try {
                URL u = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) u.openConnection();
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                // decodeStream returns null for data it cannot decode, which leads to the same
                // failure result as an I/O error.
                bmp = BitmapFactory.decodeStream(is);
                is.close();
                sdklog.SdkLog.debug("AsynLoadImg", "image download finished." + url);
            } catch (OutOfMemoryError | IOException err) {
                err.printStackTrace();
                sdklog.SdkLog.debug("AsynLoadImg", "getbitmap bmp fail---");
            }
            BufferedOutputStream bos = null;
            boolean saveSuccess = false;
            if (bmp != null) {
                String dir = l4.a_2.f;
                try {
                    File fileDir = new File(dir);
                    if (!fileDir.exists()) {
                        // mkdir creates only the last directory level. If a parent is absent, the
                        // FileOutputStream below fails and the save is reported as failed.
                        fileDir.mkdir();
                    }
                    String fullPath = dir + fileName;
                    sdklog.SdkLog.debug("AsynLoadImg", "saveFile:" + fileName);
                    File file2 = new File(fullPath);
                    bos = new BufferedOutputStream(new FileOutputStream(file2));
                    // The bitmap is stored as JPEG at quality 80 to the same path that the success
                    // message reports.
                    bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
                    bos.flush();
                    saveSuccess = true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    sdklog.SdkLog.debug("AsynLoadImg", "saveFile bmp fail---");
                } finally {
                    if (bos != null){
                        try {
                            bos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                sdklog.SdkLog.debug("AsynLoadImg", "saveFileRunnable:get bmp fail---");
            }
            // arg1 0 with obj set to the path marks success. arg1 1 leaves obj unset.
            if (saveSuccess) {
                msg.arg1 = 0;
                msg.obj = filePath;
            } else {
                msg.arg1 = 1;
            }
            sdklog.SdkLog.debug("AsynLoadImg", "file not exists: download time:" + (System.currentTimeMillis() - task.c));
        }
        // Exactly one message is sent to task.d per run, for the cached, downloaded and failed
        // cases alike.
        task.d.sendMessage(msg);
    }
}
