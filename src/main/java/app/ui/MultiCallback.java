/*
 * One object serves many unrelated callback roles, chosen by the kind passed at construction;
 * target holds whatever that role acts on, and each interface method casts target to the type its
 * kind expects. The network callbacks (onSuccess, onFailure, onComplete, onError) update the
 * login, profile, friend and share screens, or hand a result to a waiting ResponseWaiter and
 * release its latch. The preference listeners preview sounds and vibrations, update a list
 * summary, and launch import, rating or help screens. The other roles read and write checksummed
 * rows in t_activity_stat, deliver HTTP responses on an executor, pad a navigation view for window
 * insets, forward menu selections, and dismiss a swiped view through an accessibility action.
 */
package app.ui;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.b4_2;
import androidx.core.graphics.Insets;
import androidx.core.os.ExecutorCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.preference.Preference;

import api.ResultCallback;

import app.apptimer.BitmapCache;
import app.apptimer.DateUtils;
import app.apptimer.LockListener;
import app.apptimer.PermissionHelper;
import app.compat.NullCheckUtils;
import app.crypto.PasswordHasher;
import app.dispatch.ResponseDelivery;
import app.http.HttpRequest;
import app.http.HttpResponse;
import app.model.AppInfo;
import app.model.ProfileUpdate;
import app.restore.RestorePreferenceListener;
import app.sdk.ResponseResult;
import app.sdk.ResponseWaiter;
import app.share.ShareHelper;
import app.storage.ActivityDatabaseHelper;

import errors.ApiException;

import transfer.UploadCallback;

import cn.talbero.client.UcaLoginActivity;
import cn.talbero.client.UcaMyProfileActivity;
import cn.talbero.client.UcaUserProfileActivity;
import cn.talbero.client.pref.BeepPreference;
import cn.talbero.client.pref.Import24piPreference;
import cn.talbero.client.pref.RatePreference;
import cn.talbero.client.pref.SampleModeHelpPreference;
import cn.talbero.client.pref.SupEntrySummaryListPreference;
import cn.talbero.client.pref.VibratePreference;
import cn.talbero.common.pref.CloudRestorePreference;

import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.navigation.NavigationView;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

public final class MultiCallback
        implements ResultCallback,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, UploadCallback,
        LockListener,
        AccessibilityViewCommand,
        OnApplyWindowInsetsListener, MenuBuilder.Callback {

    // Selects which of the callback roles this instance plays.
    public final int kind;
    /**
     * Object the current role acts on. Its runtime type must match the cast used by each method
     * for this kind, or a ClassCastException follows.
     */
    public Object target;
    // Kind 26: the swipe direction set on the behavior (SwipeDismissBehavior has no getter for it).
    public int swipeDirection;

    public MultiCallback(int tag) {
        this.kind = tag;
        // Kind 28 is the only tag for which this constructor leaves target null; every other tag
        // gets a new BitmapCache.
        if (tag != 28) {
            target = new BitmapCache();
        }
    }

    @Override
    public final void onComplete(String result) {
        switch (kind) {
            // Kind 14 reports a finished share and closes the sharing activity; every other kind
            // treats target as a ResponseWaiter.
            case 14: {
                Toast.makeText(((ShareHelper) target).activity, "分享成功", 0).show();
                ((ShareHelper) target).activity.finish();
                break;
            }

            // The result is stored before countDown, so a thread blocked on the latch finds it set
            // when it wakes.
            default: {
                ((ResponseWaiter) target).result = new ResponseResult(result);
                ((ResponseWaiter) target).latch.countDown();
                break;
            }
        }
    }

    @Override
    public final void onFailure(String message) {
        // Only kinds 5 and 6 react: each stops the loading state of the button whose request
        // failed. Other kinds ignore the failure.
        switch (kind) {
            case 5: {
                ((UnfriendConfirmCallback) target).listener.activity.unfriendButton.stopLoading();
                break;
            }

            case 6: {
                ((VerifyMessageCallback) target).owner.activity.addFriendButton.stopLoading();
                break;
            }
        }
    }

    @Override
    public final void onMenuModeChange(MenuBuilder item) {
    }

    @Override
    public final boolean perform(View view, AccessibilityViewCommand.CommandArguments arguments) {
        // For kind 26, target is the SwipeDismissBehavior configured in that constructor. Views it
        // refuses to dismiss leave the action unperformed.
        SwipeDismissBehavior behavior = (SwipeDismissBehavior) target;
        if (!behavior.canSwipeDismissView(view)) {
            return false;
        }
        int layoutDir = ViewCompat.getLayoutDirection(view);
        // Layout direction 1 is right-to-left, so endToStart is true for RTL layouts.
        boolean endToStart = layoutDir == 1;

        // Direction 0 is start-to-end and 1 is end-to-start. The view leaves to the left when
        // start-to-end meets RTL or end-to-start meets LTR. Example: swipeDirection 0 in an RTL
        // layout gives isLeftSwipe true, so a 300-pixel-wide view is shifted by -300.
        boolean isLeftSwipe = (swipeDirection == 0 && endToStart)
                || (swipeDirection == 1 && !endToStart);

        int screenWidth = view.getWidth();
        int targetX = isLeftSwipe ? -screenWidth : screenWidth;
        ViewCompat.offsetLeftAndRight(view, targetX);
        // Shifting the view a full width and clearing its alpha reproduces the end state of a real
        // swipe, without animation.
        view.setAlpha(0f);

        SwipeDismissBehavior.OnDismissListener listener = ((SwipeDismissBehavior) target).getListener();
        // The view is hidden (8 is GONE) and the listener told only when a dismiss listener is
        // set. Without one, the view stays laid out, offset and transparent.
        if (listener != null) {
            view.setVisibility(8);
            listener.onDismiss(view);
        }
        return true;
    }

    // Short checksum over the row's fields, stored in f_crc.
    public static String computeCrc(AppInfo info) {
        // Java evaluates left to right, so the numeric fields add first and only then join the
        // strings. Example: uptime 5000, upcount 3 and hour 9 give 5000+1024000+3-9 = 1028994,
        // followed directly by date, package and activity name. versionName, activityTitle and
        // validated are not part of the input.
        String input = info.uptime + 1024000
                + info.upcount - info.hour
                + info.date + info.packageName + info.activityName;
        String hash = PasswordHasher.hash(input);
        // Only the first four characters of the hash are kept. queryStat compares against this
        // value, so insertStat and updateStat must build it from the same fields.
        return hash.substring(0, 4);
    }

    // RestorePreferenceListener callbacks
    @Override
    public void onShow() {
        // Only the listener's context is used here, for the toast.
        RestorePreferenceListener l = (RestorePreferenceListener) target;
        Toast.makeText(l.context, "对不起，暂时无法恢复数据，请检查网络或稍后再试", 0).show();
    }

    @Override
    public void onHide() {
        RestorePreferenceListener l = (RestorePreferenceListener) target;
        CloudRestorePreference pref = l.preference;
        Context ctx = l.context;
        // The next step receives a fresh RestorePreferenceListener wrapping the same preference
        // and context.
        new b4_2(pref.getContext(), true, true, "请稍候...")
                .i(0, new RestorePreferenceListener(pref, ctx));
    }

    @Override
    public final void onError(ApiException error) {
        switch (kind) {
            // Shows the error message and closes the activity, as onComplete does on success.
            case 14: {
                Toast.makeText(((ShareHelper) target).activity, "分享失败（" + error.getMessage() + "）", 0).show();
                ((ShareHelper) target).activity.finish();
                break;
            }

            // The latch is released without storing a result, so a thread waiting on the
            // ResponseWaiter wakes without a result from this call.
            default: {
                String tag = ResponseWaiter.TAG;
                String msg = error.getMessage();
                ((ResponseWaiter) target).latch.countDown();
                break;
            }
        }
    }

    // ActivityDatabaseHelper methods
    public synchronized void closeDatabase() {
        // For kind 15, target is the ActivityDatabaseHelper. The method is synchronized on this
        // object, and a null helper is skipped.
        ActivityDatabaseHelper helper = (ActivityDatabaseHelper) target;
        if (helper != null) {
            helper.close();
        }
    }

    /**
     * Returns null when packageName or activityName is null, when no row matches all five keys, or
     * when the stored checksum disagrees with one recomputed from the row.
     */
    public final AppInfo queryStat(String date, int hour, String packageName, String activityName,
            String activityTitle) {
        AppInfo result = null;
        if (packageName != null && activityName != null) {
            SQLiteDatabase readableDatabase = ((ActivityDatabaseHelper) target).getReadableDatabase();
            String[] args = new String[5];
            boolean notValidated = false;
            args[0] = date;
            args[1] = NullCheckUtils.appendInt("", hour);
            args[2] = packageName;
            args[3] = activityName;
            args[4] = activityTitle;
            // All five columns must match exactly. hour is passed as text because selection
            // arguments are strings.
            Cursor cursor = readableDatabase.query("t_activity_stat", null,
                    "f_date=? AND f_hour=? AND f_package=? AND f_activity_name=? AND f_activity_title=?", args, null,
                    null, null);
            // Only the first matching row is read; any further matches are ignored.
            if (cursor.moveToNext()) {
                AppInfo info = new AppInfo();
                info.id = cursor.getInt(cursor.getColumnIndex("_id"));
                info.packageName = cursor.getString(cursor.getColumnIndex("f_package"));
                info.versionName = cursor.getString(cursor.getColumnIndex("f_version_name"));
                info.activityName = cursor.getString(cursor.getColumnIndex("f_activity_name"));
                info.activityTitle = cursor.getString(cursor.getColumnIndex("f_activity_title"));
                info.date = cursor.getString(cursor.getColumnIndex("f_date"));
                info.hour = cursor.getInt(cursor.getColumnIndex("f_hour"));
                info.uptime = cursor.getLong(cursor.getColumnIndex("f_uptime"));
                info.upcount = cursor.getInt(cursor.getColumnIndex("f_upcount"));
                // Any positive f_validated counts as validated; zero gives false.
                info.validated = cursor.getShort(cursor.getColumnIndex("f_validated")) > 0 ? true : notValidated;
                String storedCrc = cursor.getString(cursor.getColumnIndex("f_crc"));
                // Rows whose checksum does not match are ignored.
                if (computeCrc(info).equals(storedCrc)) {
                    result = info;
                }
            }
            // The cursor is closed on both the match and the no-match paths.
            cursor.close();
        }
        return result;
    }

    /**
     * Writes a new stat row and copies its row id into info.id. Conflict algorithm 4 is
     * CONFLICT_IGNORE, so a row that breaks a constraint is skipped and the call returns -1, which
     * then becomes info.id.
     */
    public final long insertStat(AppInfo info) {
        ContentValues values = new ContentValues();
        values.put("f_package", info.packageName);
        values.put("f_version_name", info.versionName);
        values.put("f_activity_name", info.activityName);
        values.put("f_activity_title", info.activityTitle);
        values.put("f_date", info.date);
        values.put("f_hour", Integer.valueOf(info.hour));
        values.put("f_uptime", Long.valueOf(info.uptime));
        values.put("f_upcount", Integer.valueOf(info.upcount));
        values.put("f_validated", Boolean.valueOf(info.validated));
        // The checksum is computed from the fields being written, so queryStat accepts the row
        // later.
        values.put("f_crc", computeCrc(info));
        long insertWithOnConflict = ((ActivityDatabaseHelper) target).getReadableDatabase()
                .insertWithOnConflict("t_activity_stat", null, values, 4);
        info.id = (int) insertWithOnConflict;
        return insertWithOnConflict;
    }

    @Override
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem item) {
        // For this role target is the navigation view's item listener (NavigationView keeps its
        // own listener private).
        NavigationView.OnNavigationItemSelectedListener listener = (NavigationView.OnNavigationItemSelectedListener) target;
        // A null listener leaves the selection unhandled.
        boolean handled = false;
        if (listener != null) {
            // In the app the listener is MainActivityCallback: it records the selected item id on
            // the activity and closes the drawer.
            handled = listener.onNavigationItemSelected(item);
        }
        return handled;
    }

    @Override
    public final void onSuccess(Object o) {
        switch (kind) {
            case 0:
                // The result is RESULT_OK, so the calling activity sees success.
                Toast.makeText((UcaLoginActivity) this.target, "登录成功", 0).show();
                ((UcaLoginActivity) this.target).setResult(Activity.RESULT_OK);
                ((UcaLoginActivity) this.target).finish();
                return;
            // Kind 1 reaches the activity through LogoutCallback and also closes it with
            // RESULT_OK.
            case 1:
                Toast.makeText(((LogoutCallback) this.target).activity, "退出成功", 0).show();
                ((LogoutCallback) this.target).activity.setResult(Activity.RESULT_OK);
                ((LogoutCallback) this.target).activity.finish();
                return;
            // Kind 2 ignores the result.
            case 2:
                break;
            // Kind 3 refreshes the activity's own profile display before confirming; the result
            // object o is not read.
            case 3: {
                UcaMyProfileActivity activity = (UcaMyProfileActivity) this.target;
                activity.showProfile();
                Toast.makeText((UcaMyProfileActivity) this.target, "资料已更新", 0).show();
                break;
            }
            // Kind 4 only confirms; the activity stays open.
            case 4:
                Toast.makeText(((ChangePasswordCallback) this.target).views.activity, "密码修改成功", Toast.LENGTH_SHORT).show();
                return;
            // Unfriending lowers the displayed friend count by one and swaps the buttons: add
            // becomes visible and unfriend is hidden.
            case 5: {
                UcaUserProfileActivity activity = ((UnfriendConfirmCallback) this.target).listener.activity;
                activity.profile.friendCount--;
                activity.friendCountView.setText(
                        "" + ((UnfriendConfirmCallback) this.target).listener.activity.profile.friendCount);
                ((UnfriendConfirmCallback) this.target).listener.activity.unfriendButton.stopLoading();
                ((UnfriendConfirmCallback) this.target).listener.activity.addFriendButton.setVisibility(View.VISIBLE);
                ((UnfriendConfirmCallback) this.target).listener.activity.unfriendButton.setVisibility(View.GONE);
                Toast.makeText(((UnfriendConfirmCallback) this.target).listener.activity, "取消成功", 0).show();
                return;
            }
            // Mirror of kind 5: the count rises by one, and the unfriend button replaces the add
            // button.
            case 6: {
                UcaUserProfileActivity activity = ((VerifyMessageCallback) this.target).owner.activity;
                activity.profile.friendCount++;
                activity.friendCountView.setText(
                        "" + ((VerifyMessageCallback) this.target).owner.activity.profile.friendCount);
                ((VerifyMessageCallback) this.target).owner.activity.addFriendButton.stopLoading();
                ((VerifyMessageCallback) this.target).owner.activity.addFriendButton.setVisibility(View.GONE);
                ((VerifyMessageCallback) this.target).owner.activity.unfriendButton.setVisibility(View.VISIBLE);
                Toast.makeText(((VerifyMessageCallback) this.target).owner.activity, "添加成功，等待对方验证", 0)
                        .show();
                return;
            }
            // Any other kind treats target as a user profile screen and o as the loaded
            // ProfileUpdate. o replaces the activity's profile before the views are filled.
            default: {
                UcaUserProfileActivity activity = (UcaUserProfileActivity) this.target;
                ProfileUpdate profile = activity.profile = (ProfileUpdate) o;
                activity.nameView.setText(profile.nickname);
                TextView signatureView = activity.signatureView;
                String signature = activity.profile.signature;
                // A null or empty signature shows a placeholder text instead.
                signatureView.setText(signature != null && !signature.isEmpty() ? activity.profile.signature
                        : "暂无签名");
                activity.signUpDateView.setText(DateUtils.formatSlashDate(activity.profile.registerTime));
                activity.friendCountView.setText("" + activity.profile.friendCount);
                activity.appCountView.setText("" + activity.profile.appCount);
                activity.groupCountView.setText("" + activity.profile.groupCount);
                // Badge views are only made visible here, never hidden, so they keep their earlier
                // visibility when a list is empty.
                if (!activity.profile.badges.isEmpty()) {
                    activity.vipBadgeView.setVisibility(View.VISIBLE);
                }
                if (!activity.profile.groups.isEmpty()) {
                    activity.verifiedBadgeView.setVisibility(View.VISIBLE);
                }
                if (!activity.profile.apps.isEmpty()) {
                    activity.levelBadgeView.setVisibility(View.VISIBLE);
                }
                // isFriend picks which friend button shows. The own-profile check below runs
                // afterwards and overrides it.
                if (activity.profile.isFriend) {
                    activity.addFriendButton.setVisibility(View.GONE);
                    activity.unfriendButton.setVisibility(View.VISIBLE);
                } else {
                    activity.addFriendButton.setVisibility(View.VISIBLE);
                    activity.unfriendButton.setVisibility(View.GONE);
                }
                // When b4_2.f returns a profile whose id equals the shown one, both friend buttons
                // are hidden. A null result keeps the isFriend choice.
                ProfileUpdate currentUser = b4_2.f(activity);
                if (currentUser != null) {
                    int currentUserId = currentUser.id;
                    // Own profile: no friend buttons.
                    if (currentUserId == activity.profile.id) {
                        activity.addFriendButton.setVisibility(View.GONE);
                        activity.unfriendButton.setVisibility(View.GONE);
                    }
                }
                // Usage figures are requested only for the first device id. With no devices, the
                // three usage fields show dashes.
                if (!activity.profile.deviceIds.isEmpty()) {
                    UserUsageTask task = new UserUsageTask(activity, activity, 1);
                    try {
                        JSONObject object = new JSONObject();
                        object.put("device_id", activity.profile.deviceIds.get(0));
                        // A JSONException while building the body is printed, and the request is
                        // not sent.
                        task.setParams(object);
                        task.execute(new String[]{"https://www.usage-tracker.example/api/devices/stat"});
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    activity.todayUseView.setText("--");
                    activity.weekUseView.setText("--");
                    activity.totalUseView.setText("--");
                }
                return;
            }
        }
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        // For this role target is a NavigationView. Its inset rect, scrim and menu presenter are
        // private (NavigationView applies them itself), so the copy works through public API: the
        // menu list is the view's first child and the header views sit in one layout.
        NavigationView layout = (NavigationView) this.target;
        int top = insets.getSystemWindowInsetTop();
        View menuView = layout.getChildAt(0);
        // The top padding is non-zero only when there is no header, so the menu is drawn behind
        // the status bar.
        int newTopPadding = layout.getHeaderCount() == 0 ? top : 0;
        // The second setPadding reads the top padding just set and replaces only the bottom.
        menuView.setPadding(0, newTopPadding, 0, menuView.getPaddingBottom());
        // Bottom padding always follows the bottom inset.
        menuView.setPadding(0, menuView.getPaddingTop(), 0, insets.getSystemWindowInsetBottom());
        // Header views get the same insets through the parent of the first header, so they can pad
        // themselves.
        if (layout.getHeaderCount() > 0) {
            ViewCompat.dispatchApplyWindowInsets((View) layout.getHeaderView(0).getParent(), insets);
        }
        // Drawing is skipped when there are no system insets to draw the scrim into.
        layout.setWillNotDraw(insets.getSystemWindowInsets().equals(Insets.NONE));
        ViewCompat.postInvalidateOnAnimation(layout);
        // The system window insets are consumed, so they are not applied again further down the
        // hierarchy.
        return insets.consumeSystemWindowInsets();
    }

    /**
     * For kind 18, target is an executor that posts to the given Handler, so ResponseDelivery runs
     * on that handler's thread.
     */
    public final void postResponse(HttpRequest request, HttpResponse response,
            Runnable callback) {
        // The delivered flag is set under the request's lock, so readers holding the same lock see
        // it before the response is handed over.
        synchronized (request.lock) {
            request.responseDelivered = true;
        }
        request.addMarker("post-response");
        ((Executor) target).execute(new ResponseDelivery(request, response, callback));
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object o) {
        int index = 0;
        switch (kind) {
            case 8: {
                String sound = (String) o;
                if (sound != null && !sound.isEmpty()) {
                    // The value names a raw resource in this app's package. A null or empty value
                    // plays nothing but still returns true. Ringer mode 2 below is
                    // RINGER_MODE_NORMAL.
                    Uri uri = Uri.parse("android.resource://" + ((BeepPreference) this.target).getContext().getPackageName()
                            + "/raw/" + sound);
                    // Only preview the sound when the ringer is in normal mode.
                    if (2 == ((AudioManager) ((BeepPreference) this.target).getContext().getSystemService("audio"))
                            .getRingerMode()) {
                        MediaPlayer player = MediaPlayer.create(((BeepPreference) this.target).getContext(), uri);
                        // Stream type 3 is STREAM_MUSIC, so the preview follows media volume.
                        player.setAudioStreamType(3);
                        player.setLooping(false);
                        // The player is released once the sound has played.
                        player.setOnCompletionListener(MediaPlayer::release);
                        player.start();
                    } else {
                        Toast.makeText(((BeepPreference) this.target).getContext(), "解除手机静音可试听音效", Toast.LENGTH_SHORT).show();
                    }
                }
                // Returning true lets the preference store the new value.
                return true;
            }
            case 12: {
                int selected = 0;
                SupEntrySummaryListPreference pref;
                while (true) {
                    pref = (SupEntrySummaryListPreference) this.target;
                    CharSequence[] values = pref.getEntryValues();
                    if (index >= values.length) {
                        break;
                    }
                    // == matches only the very same CharSequence object. selected ends as the last
                    // such index and stays 0 when nothing matches. Example: values {"a","b"} with
                    // o being values[1] itself sets the summary to entries[1].
                    if (values[index] == o) {
                        selected = index;
                    }
                    index++;
                }
                pref.setSummary(pref.getEntries()[selected]);
                return true;
            }
            default:
                // The default kind treats target as a VibratePreference; nothing vibrates while
                // its current value is null.
                if (((VibratePreference) this.target).getValue() != null) {
                    // The new value is a millisecond duration as text. Zero or negative durations
                    // do not vibrate, and non-numeric text makes parseLong throw
                    // NumberFormatException.
                    long duration = Long.parseLong((String) o);
                    if (duration > 0L) {
                        Vibrator vibrator = (Vibrator) ((VibratePreference) this.target).getContext()
                                .getSystemService("vibrator");
                        if (vibrator.hasVibrator()) {
                            vibrator.vibrate(duration);
                        }
                    }
                }
                return true;
        }
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        switch (kind) {
            // Kind 9 first requests the needed permission, passing a PermissionCallback that wraps
            // this instance; when no request is needed, the import starts at once.
            case 9:
                if (PermissionHelper.shouldRequest(((Import24piPreference) target).getContext(), true)) {
                    PermissionHelper.with((Activity) ((Import24piPreference) target).getContext())
                            .request(new PermissionCallback(4, this));
                } else {
                    Import24piPreference.startImport((Import24piPreference) target);
                }
                return true;
            case 10: {
                // Opens the store page for this app's package through a market URI. The
                // preference's context must be an Activity for the cast below.
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setData(Uri.parse("market://details?id=" + ((RatePreference) target).getContext().getPackageName()));
                ((Activity) ((RatePreference) target).getContext()).startActivity(intent);
                return true;
            }
            default: {
                Uri uri = Uri.parse("http://www.usage-tracker.example/help.jsp#sample_modes");
                Intent intent = new Intent("android.intent.action.VIEW", uri);
                ((SampleModeHelpPreference) target).getContext().startActivity(intent);
                // Returning false reports the click as not handled by this listener.
                return false;
            }
        }
    }

    /**
     * Rewrites every column of the row with id info.id, including a fresh checksum, so an updated
     * row still passes queryStat. Conflict algorithm 4 (CONFLICT_IGNORE) skips an update that
     * would break a constraint.
     */
    public final void updateStat(AppInfo info) {
        ContentValues values = new ContentValues();
        values.put("f_package", info.packageName);
        values.put("f_version_name", info.versionName);
        values.put("f_activity_name", info.activityName);
        values.put("f_activity_title", info.activityTitle);
        values.put("f_date", info.date);
        values.put("f_hour", Integer.valueOf(info.hour));
        values.put("f_uptime", Long.valueOf(info.uptime));
        values.put("f_upcount", Integer.valueOf(info.upcount));
        values.put("f_validated", Boolean.valueOf(info.validated));
        values.put("f_crc", computeCrc(info));
        ((ActivityDatabaseHelper) target).getReadableDatabase()
                .updateWithOnConflict("t_activity_stat", values, "_id=?", new String[]{"" + info.id}, 4);
    }

    /**
     * Used by roles whose target is built elsewhere; no default target is created.
     */
    public MultiCallback(int tag, Object target) {
        this.kind = tag;
        this.target = target;
    }

    /**
     * Kind 15 is the database role used by queryStat, insertStat, updateStat and closeDatabase.
     */
    public MultiCallback(Context context) {
        this.kind = 15;
        this.target = ActivityDatabaseHelper.getInstance(context);
    }

    /**
     * Kind 18 wraps the handler so postResponse can run deliveries on its thread.
     */
    public MultiCallback(Handler handler) {
        this.kind = 18;
        this.target = ExecutorCompat.create(handler);
    }

    public MultiCallback(SwipeDismissBehavior behavior) {
        this.kind = 26;
        this.target = behavior;
        // Both fade distances are clamped into 0..1, which leaves 0.1 and 0.6 unchanged: fading
        // starts at a tenth and ends at six tenths.
        behavior.setStartAlphaSwipeDistance(Math.min(Math.max(0.0F, 0.1F), 1.0F));
        behavior.setEndAlphaSwipeDistance(Math.min(Math.max(0.0F, 0.6F), 1.0F));
        // Direction 0 is start-to-end. It is also copied into swipeDirection because perform reads
        // it from there.
        behavior.setSwipeDirection(0);
        this.swipeDirection = 0;
    }
}
