/*
 * Shows a full-screen window with today's usage and, once the time left reaches zero, blocks the
 * screen until a code is typed, or only warns the user. showStatus is the entry point: it builds
 * the view through createView when needed, then acts on the prefForbidType preference (10 stored
 * password, 15 in-memory random code, 18 and 20 toasts, 20 also going home). onKey feeds typed
 * keys into the password field and checks them on "enter"; hide removes the window and clears
 * input. Figures come from the shared FloatingMonitorView, and the warned record's last-notify
 * fields are saved on unlock and on each warning.
 */
package app.apptimer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Vibrator;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import cn.talbero.common.service.AtmForegroundService;
import app.storage.AppRecordStore;
import app.crypto.PasswordHasher;
import app.model.AppRecord;
import app.model.UsageRecord;
import app.limit.AppLimitManager;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Random;

/**
 * Draw the lock overlay
 */
@SuppressLint("InflateParams")
public final class LockOverlay {

	/** Shared overlay instance. */
	public static LockOverlay instance;
	/**
	 * Layout of the overlay: 2 selects the alternative layout, anything else the default one.
	 * */
	public int viewMode = 1;

	/** Service whose Overlay this is for. */
	public final Context context;
	/** Shared lock state. */
	public final FloatingMonitorView state;

	/** Layout mode the current view was built with. */
	public int builtViewMode = 1;
	/** The view object into which everything is placed. */
	public View rootView;
	/**
	 * These view references stay null until createView runs and are replaced on each rebuild, so
	 * hide and showStatus touch them only once rootView exists.
	 */
	public TextView statusText;
	public TextView titleText;
	public View lockedPanel;
	public TextView helpButton;
	public TextView appNameText;
	public ImageView iconView;
	public View unlockedPanel;

	/**
	 * onKey appends to passwordInput, trims it and reads it on "enter", and hide empties it.
	 */
	public TextView hintText; public EditText passwordInput; public Button clearButton, extraButton;
	public Button key0Button, key1Button, key2Button, key3Button,key4Button,key5Button,key6Button,key7Button,key8Button,key9Button;
	public Button actionButton;

	public TextView errorText;

	/**
	 * Used only under type 15, where showStatus creates it; hide, or a showStatus call under type
	 * 10, sets it back to null.
	 */
	public String randomCode; // 用于20位随机码锁定策略


	/**
	 * Construct an overlay.
	 * @param service The service for which we're a window.
	 * @param state The shared state object
	 */
	public LockOverlay(AtmForegroundService service, FloatingMonitorView state) {
		// The service serves as the Context for inflating views, reading preferences and reaching
		// the window, audio and vibrator services.
		context = service;
		this.state = state;
	}
	/**
	 * Hide the window and clear the input.
	 */
	public final void hide() {
		// Only a view currently on screen is reset and removed, so a view that was never built or
		// is already gone is left alone and a second call does nothing.
		if (rootView != null && rootView.isShown()) {
			passwordInput.setText("");
			errorText.setText("");
			// Dropping the code makes the next type-15 lock generate a fresh one.
			randomCode = null;
			// Removal is tried only while overlay permission is granted, the same check under
			// which showStatus adds the view.
			if (AppLimitManager.getInstance().canDrawOverlays(context)) {
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				windowManager.removeView(rootView);
			}
		}
	}


	/**
	 * Inflates one of two layouts chosen by viewMode, records the mode in builtViewMode so
	 * showStatus can detect a needed rebuild, and looks up each widget by id. Each key and control
	 * gets a KeypadButtonListener with its own integer code; the clear button also gets a
	 * long-press listener, and the title's listener is wrapped before it is attached.
	 */
	public final void createView(){
		if (viewMode == 2) {
			LayoutInflater rootInflater = LayoutInflater.from(context);
			rootView = rootInflater.inflate(2131493097, null);
		} else{
			LayoutInflater rootInflater = LayoutInflater.from(context);
			rootView = rootInflater.inflate(2131493098, null);
		}
		builtViewMode = viewMode;

		unlockedPanel = rootView.findViewById(2131296596);
		lockedPanel = rootView.findViewById(2131296583);
		statusText = (TextView) rootView.findViewById(2131296637);
		titleText = (TextView) rootView.findViewById(2131296651);
		errorText = (TextView) rootView.findViewById(2131296621);
		hintText = (TextView) rootView.findViewById(2131296686);
		passwordInput = (EditText) rootView.findViewById(2131296938);
		helpButton = (TextView) rootView.findViewById(2131296623);

		appNameText = (TextView) rootView.findViewById(2131296605);
		// The label shown is this app's own label, not the limited app's.
		appNameText.setText(AppUtils.getAppLabel(context,context.getPackageName()));

		actionButton = (Button) rootView.findViewById(2131296399);
		iconView = (ImageView) rootView.findViewById(2131296543);

		key1Button = (Button) rootView.findViewById(2131296364);
		key2Button = (Button) rootView.findViewById(2131296365);
		key3Button = (Button) rootView.findViewById(2131296366);
		key4Button = (Button) rootView.findViewById(2131296367);
		key5Button = (Button) rootView.findViewById(2131296368);
		key6Button = (Button) rootView.findViewById(2131296369);
		key7Button = (Button) rootView.findViewById(2131296370);
		key8Button = (Button) rootView.findViewById(2131296371);
		key9Button = (Button) rootView.findViewById(2131296372);
		key0Button = (Button) rootView.findViewById(2131296363);

		clearButton = (Button) rootView.findViewById(2131296375);
		extraButton = (Button) rootView.findViewById(2131296386);
		helpButton.setOnClickListener(new KeypadButtonListener(this, 7));
		appNameText.setOnClickListener(new KeypadButtonListener(this,8));
		actionButton.setOnClickListener(new KeypadButtonListener(this, 9));
		key1Button.setOnClickListener(new KeypadButtonListener(this, 10));
		key2Button.setOnClickListener(new KeypadButtonListener(this, 11));
		key3Button.setOnClickListener(new KeypadButtonListener(this, 12));
		key4Button.setOnClickListener(new KeypadButtonListener(this, 13));
		key5Button.setOnClickListener(new KeypadButtonListener(this, 14));
		key6Button.setOnClickListener(new KeypadButtonListener(this, 15));
		key7Button.setOnClickListener(new KeypadButtonListener(this, 0));
		key8Button.setOnClickListener(new KeypadButtonListener(this, 1));
		key9Button.setOnClickListener(new KeypadButtonListener(this, 2));
		key0Button.setOnClickListener(new KeypadButtonListener(this, 3));
		clearButton.setOnClickListener(new KeypadButtonListener(this, 4));
		clearButton.setOnLongClickListener(new ClearLongClickListener(this));
		extraButton.setOnClickListener(new KeypadButtonListener(this, 5));
		View title = titleText;
		KeypadButtonListener titleListener = new KeypadButtonListener(this, 6);
		title.setOnClickListener(new androidx.appcompat.widget.c_2(titleListener, title));


	}

	/**
	 * Enter the key that was pressed. Called from ButtonListeners
	 * @param key The key that was pressed
	 */
	public static void onKey(LockOverlay keyboard, String key) {
		// Get reference to fields in LockOverlay
		Context context = keyboard.context;
		FloatingMonitorView state = keyboard.state;

		AppRecord app = state.warnedUsage;
		AppRecord total = state.appUsage;
		UsageRecord today = state.dayRecord;
		long usedToday = state.todayTotalUsage;

		// Accepted keys are "enter" and strings of at most one character: "<" deletes the last
		// character, any other short key is appended, and longer strings are only logged.
		if (key.equals("enter") || key.length() <= 1) {	// 这里能不能简化？
			String input = keyboard.passwordInput.getText().toString();

			if (key.equals("<")) {
				// An empty field is left unchanged, so substring never gets a negative end index.
				if (input.length() > 0) {
					keyboard.passwordInput.setText(input.substring(0,
							input.length() - 1));
				}
			} else if (key.equals("enter")) {
				boolean authed = false;	// 认证状态

				// A prefForbidType value that is not a number makes parseInt throw
				// NumberFormatException.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
				/*
					对于 15：20 位随机码保存在内存里，输完随机码才能解锁

					对于 10：密码哈希保存在设置里
				 */
				int type = Integer.parseInt(prefs.getString("prefForbidType", "10"));
				// Type 10 compares PasswordHasher.hash of the input with prefPassword, and with no
				// stored password authed stays false; type 15 compares the input with randomCode,
				// which fails while it is null; any other type never authenticates.
				if(type == 10){
					String forbidPass = prefs.getString("prefPassword", null);
					if( forbidPass !=null) {
						String passwd = PasswordHasher.hash(keyboard.passwordInput.getText().toString());
						authed = (forbidPass.equals(passwd));	// 和哈希相比
					}
				}
				else if(type == 15){
					// 要比较的就是随机码
					authed = keyboard.passwordInput.getText().toString().equals(keyboard.randomCode);
				}

				// On success hide also clears the input and random code; lastNotifyUptime takes
				// today.upTime when the warned record is state.appUsage and todayTotalUsage
				// otherwise.
				if (authed) {	// 开锁状态
					keyboard.hide();
					if (app != null) {
						app.lastNotify = System.currentTimeMillis();
						app.lastNotifyUptime = (app == total) ? today.upTime : usedToday;
						AppRecordStore appRecordStore = new AppRecordStore(context, 0);
						appRecordStore.updateApp(app, false);
						appRecordStore.close();

					}
				} else {
					// An error text is set only for types 10 and 15; a MultiTaskRunnable with code
					// 13 is then posted to run after 2000 ms on a Handler bound to the calling
					// thread's Looper.
					if(type == 10) {
						keyboard.errorText.setText("解锁密码不正确");
					}else if( type == 15){
						keyboard.errorText.setText("随机码不正确，请按屏幕提示输入");
					}
					new Handler().postDelayed(new MultiTaskRunnable(13,keyboard), 2000);
				}
			} else {
				keyboard.passwordInput.append(key);
			}
		} else {
			Log.e("atm", "Illegal key entered: " + key);
		}
	}
	/**
	 * Called with the time left, where left <= 0 means locked, to show or refresh the overlay or
	 * the warning for the current app.
	 */
	public final void showStatus(long left){
		// Builds the view on first use, or again when viewMode changed since it was built.
		// A shown old view is taken off the screen first.
		if (rootView == null || builtViewMode != viewMode) {
			// hide runs before the rebuild so a view still on screen is removed while rootView
			// still refers to it; once replaced, the old view could no longer be removed.
			hide();
			createView();
		}
		AppRecord app = state.warnedUsage;
		AppRecord totalApp = state.totalAppUsage;
		String packageName = state.currentAppPackage;
		String appName = state.currentAppLabel;
		long usecondsAllToday = state.todayTotalUsage;
		UsageRecord today = state.dayRecord;
		// total is true when the warned record is the total-usage record, which switches the label
		// to the phone and the icon to the fixed total package string.
		boolean total = app == totalApp,
				locked = left <= 0;


		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		/*
			对于 15：20 位随机码保存在内存里，输完随机码才能解锁

			对于 10：密码哈希保存在设置里
		 */
		int type = Integer.parseInt(prefs.getString("prefForbidType", "10"));

		// Types 10 and 15 use the overlay window, types 18 and 20 use toasts, and any other type
		// shows nothing.
		if(type == 10 || type == 15 ){
			// 密码认证
			iconView.setImageDrawable(AppUtils.getIcon(context,total?"cn.talbero.total":packageName));
			String usedStr = "今天 ";
			usedStr += total?"手机":appName;
			usedStr += " 已使用";
			String nowUsed;
			if(locked){
				// 锁定状态
				nowUsed = usedStr ;
				// The locked text shows the whole day: todayTotalUsage for the total record,
				// otherwise today.upTime.
				nowUsed += DateUtils.formatDuration(total?usecondsAllToday:today.upTime);
				nowUsed += "\n目前锁定中";
			} else{
				// 未锁状态
				nowUsed = usedStr ;
				// Used time is derived as limit minus left: with app.limit 60 and left 15 in the
				// same unit, 45 shows as used and 15 as remaining. This branch reads app.limit, so
				// warnedUsage must be non-null here.
				nowUsed += DateUtils.formatDuration(app.limit - left);
				nowUsed += "\n剩余";
				nowUsed += DateUtils.formatDuration(left);
			}
			if(type == 15){
				// The code is built once per lock from 20 SecureRandom.nextInt(10) digits, so
				// repeated refreshes keep showing the same code.
				if(randomCode == null) {
					Random rand = new SecureRandom();
					StringBuilder result = new StringBuilder();
					for (int i = 0; i < 20; i++) {
						result.append(rand.nextInt(10));
					}
					randomCode = result.toString();
				}
				// Html.fromHtml puts the code on its own line in a larger font.
				titleText.setText(Html.fromHtml("请输入下面的随机码：<br><big>" + randomCode + "</big>"));
				hintText.setText(2131755254);
			}
			else{
				randomCode = null;
				titleText.setText(2131755252);
				hintText.setText(2131755253);

			}
			// The window is added only when not already showing, so later calls just refresh
			// statusText; the locked or unlocked panel is chosen only at that point.
			if (rootView == null || !rootView.isShown()) {
				int overlayType = WindowManager.LayoutParams.TYPE_PHONE;
				// TYPE_PHONE cannot be used for app overlays on Android O and later, so
				// TYPE_APPLICATION_OVERLAY is used there.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
					overlayType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
				}
				WindowManager.LayoutParams params = new WindowManager.LayoutParams(
						WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, overlayType,
						WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, PixelFormat.TRANSPARENT
				);
				params.gravity = Gravity.START | Gravity.TOP;
				params.alpha=0.99f;

				if (locked) {
					lockedPanel.setVisibility(View.VISIBLE);
					unlockedPanel.setVisibility(View.GONE);
				}
				else{
					lockedPanel.setVisibility(View.GONE);
					unlockedPanel.setVisibility(View.VISIBLE);
				}
				// Without overlay permission nothing is added; the toast fires only when a call
				// lands in second zero of a minute, so calls in any other second show nothing.
				if (!AppLimitManager.getInstance().canDrawOverlays(context)) {
					// 每分钟最多提示一次
					if (Calendar.getInstance().get(Calendar.SECOND) == 0) {
						Toast.makeText(context, "需要为 " + AppUtils.getAppLabel(context, context.getPackageName()) + " 开启悬浮窗权限", Toast.LENGTH_LONG).show();
					}

				} else {

					WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
					windowManager.addView(rootView, params);
				}


			}

			// statusText is refreshed on every call, whether or not the window was just added.
			statusText.setText(nowUsed);
		}
		else if (type == 20 || type == 18) {
			// Types 18 and 20 only act once locked; before that they fall through to
			// notifyLimitReached.
			if (locked) {
				String mHomePageName = AppUtils.getHomePackage(context);
				// 已在桌面时不再提示
				if (packageName != null && packageName.equals(mHomePageName)) {
					return;
				}
				String message = "今天使用";
				message += total?"手机":appName;
				message += "已超时";
				Toast.makeText(context, type == 18 ? "(高频提醒)" + message : message, Toast.LENGTH_SHORT).show();
				// Only type 20 starts the home activity; FLAG_ACTIVITY_NEW_TASK is needed because
				// the context is a service, not an activity.
				if (type == 20) {
					Intent home = new Intent(Intent.ACTION_MAIN);
					home.addCategory(Intent.CATEGORY_HOME);
					home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(home);
				}
			} else {
				notifyLimitReached();
			}
		}
	}
	/**
	 * Notify when the limit is reached.
	 */
	public final void notifyLimitReached() {
		// Shows a long toast with the used time, may play the prefLimitBeep sound and vibrate,
		// then stamps the warned record's last-notify fields.
		Context d = context;

		// 获取需要访问的变量
		FloatingMonitorView state = this.state;
		AppRecord app = state.warnedUsage;
		AppRecord total = state.totalAppUsage;
		AppRecord all = state.appUsage;

		String name = state.currentAppLabel;
		long time = state.todayTotalUsage;
		UsageRecord today = state.dayRecord;

		// total : now is the 'total' app, rather than each app
		boolean totals = app == total;

		/*
		 * 整个文本
		 * [应用名 | 手机]  + 今天已使用 + 时长 + ，请注意休息。
		 *
		 * */
		String msg = "";
		msg = (totals ? "手机" : name);
		// The time is today.upTime when the warned record is state.appUsage, and todayTotalUsage
		// otherwise, including when app is null.
		msg += "今天已使用" + DateUtils.formatDuration(app != null && app == all ? today.upTime : time);
		msg += "，请注意休息。";

		Toast toast = Toast.makeText(d, msg,
				Toast.LENGTH_LONG);
		toast.show();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(d);

		String soundUri = prefs.getString("prefLimitBeep", "");
		if (soundUri != null && soundUri.length() > 0) {
			Uri notification = Uri.parse("android.resource://" + d.getPackageName() + "/raw/" + soundUri);

			final AudioManager mAudioManager = (AudioManager) d.getSystemService(Context.AUDIO_SERVICE);
			final int stream_type = AudioManager.STREAM_MUSIC;	// 音乐流

			// Play the sound only in normal ringer mode.
			if (AudioManager.RINGER_MODE_NORMAL == mAudioManager.getRingerMode()
                    && AudioManager.RINGER_MODE_NORMAL == ((AudioManager) d.getSystemService(Context.AUDIO_SERVICE)).getRingerMode()) {
				// Sound plays only in normal ringer mode, and MediaPlayer.create returns null when
				// the resource cannot be prepared, in which case nothing plays.
				MediaPlayer mMediaPlayer = MediaPlayer.create(d, notification);
				if (mMediaPlayer != null) {
					mMediaPlayer.setAudioStreamType(stream_type);
					mMediaPlayer.setLooping(false);
					// The player is released once the sound has played.
					mMediaPlayer.setOnCompletionListener(MediaPlayer::release);
					mMediaPlayer.start();
				}
			}
		}


		// Vibrate the phone.
		long vibrate = Long.parseLong(prefs.getString("prefLimitVibrate", "0"));

		// prefLimitVibrate is a duration in milliseconds, defaulting to "0" for none; "500"
		// vibrates for half a second, and a non-numeric value makes parseLong throw.
		if (vibrate > 0) {
			Vibrator v = (Vibrator) d.getSystemService(Context.VIBRATOR_SERVICE);

			if (v.hasVibrator()) {
				v.vibrate(vibrate);
			}
		}

		// With no warned record nothing is stored; otherwise the same last-notify fields as on
		// unlock are written and the store is closed.
		if (app != null) {
			AppRecordStore appRecordStore = new AppRecordStore(d, 0);

			app.lastNotify = System.currentTimeMillis();
			app.lastNotifyUptime = (app == all) ? today.upTime : time;
			appRecordStore.updateApp(app, false);

			appRecordStore.close();
		}


	}


}
