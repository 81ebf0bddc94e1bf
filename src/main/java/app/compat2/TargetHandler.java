/*
 * Serves as one multipurpose callback whose behavior is chosen by the int mode, with two untyped
 * fields, target and extra, cast to whatever each role needs. Constructors set the mode and fill
 * the fields: gradient colors and stops (mode 4), an insertion-ordered parameter map (mode 25), an
 * edit text and helper (mode 1), a pie chart (mode 21) or a view pager and scratch rect (mode 7).
 * onSuccess, onApplyWindowInsets and onPreferenceClick switch on mode, while the other methods
 * assume one role and cast the fields directly, so each must only be called on an instance built
 * for its role. The map methods build query strings and find binary values, and request posts
 * target as JSON or falls back to GET.
 */
package app.compat2;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.KeyListener;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.viewpager.widget.ViewPager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import cn.talbero.client.UcaMembersActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.mikephil.charting.charts.PieChart;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.sina.weibo.sdk.component.WeiboSdkBrowser;

import app.ui.MultiCallback;
import app.ui.GroupRenameCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class TargetHandler implements MigrationTask, Preference.OnPreferenceClickListener, OnApplyWindowInsetsListener, api.ResultCallback, transfer.UploadCallback, com.github.mikephil.charting.highlight.IHighlighter, androidx.appcompat.app.ActionBarDrawerToggle.Delegate {
  /**
   * Main object of the current role; its runtime type depends on the constructor, e.g. an int[] of
   * colors, a map, a view, an activity or a JSON body.
   */
  public Object target;
  /**
   * Second object of the role, e.g. a float[] of stops, a helper, a context, a Handler or a
   * listener.
   */
  public Object extra;
  // Selects which role this instance plays in the callbacks below
  public int mode;

  /**
   * Defaults to mode 20 with both fields null.
   */
  public TargetHandler() {
    this(20);
  }

  /**
   * Mode 19 keeps the context in extra and leaves target null, so getCacheDirectory builds the
   * directory File on its first call.
   */
  public TargetHandler(Context context) {
    mode = 19;
    extra = context;
    target = null;
  }

  /**
   * Sets only the mode; target and extra stay null until assigned, as parseAidResponse does
   * afterwards.
   */
  public TargetHandler(int i) {
    mode = i;
  }

  /**
   * Two-color gradient: the colors sit at stops 0 and 1.
   */
  public TargetHandler(int startColor, int endColor) {
    mode = 4;
    target = new int[] { startColor, endColor };
    extra = new float[] { 0.0f, 1.0f };
  }

  /**
   * Three-color gradient with the center color at stop 0.5.
   */
  public TargetHandler(int startColor, int centerColor, int endColor) {
    mode = 4;
    target = new int[] { startColor, centerColor, endColor };
    extra = new float[] { 0.0f, 0.5f, 1.0f };
  }

  public TargetHandler(int mode, Object extra) {
    this.mode = mode;
    this.extra = extra;
  }

  public TargetHandler(Object target, int mode, Object extra) {
    this.target = target;
    this.mode = mode;
    this.extra = extra;
  }

  /**
   * Same fields as the (target, mode, extra) constructor; the two overloads are told apart only by
   * where the int parameter sits.
   */
  public TargetHandler(Object extra, Object target, int mode) {
    this.extra = extra;
    this.target = target;
    this.mode = mode;
  }

  /**
   * Mode 25 parameter map: target is a LinkedHashMap so query strings follow the order keys were
   * first put; the string goes to extra.
   */
  public TargetHandler(String s) {
    mode = 25;
    target = new java.util.LinkedHashMap<String, Object>();
    extra = s;
  }

  /**
   * Resolves to the (target, mode, extra) constructor, so the path lands in target and the
   * listener in extra.
   */
  public TargetHandler(String path, listeners.ResponseListener listener) {
    this(path, 18, listener);
    mode = 18;
  }

  /**
   * Mode 0 keeps the activity read by the drawer-toggle delegate methods for its action bar.
   */
  public TargetHandler(Activity activity) {
    mode = 0;
    target = activity;
  }

  /**
   * Mode 1 pairs the edit text with a helper whose key helper wraps key listeners and input
   * connections.
   */
  public TargetHandler(EditText target) {
    mode = 1;
    this.target = target;
    extra = new textinput.EditTextHelper(target);
  }

  public TargetHandler(TextView target) {
    mode = 2;
    // Calling getClass on a null view throws NullPointerException here, before anything is stored.
    target.getClass();
    this.target = target;
  }

  /**
   * Mode 7 keeps the pager in extra and a reusable Rect in target that onApplyWindowInsets
   * overwrites on each call.
   */
  public TargetHandler(ViewPager target) {
    mode = 7;
    extra = target;
    this.target = new android.graphics.Rect();
  }

  /**
   * Mode 27 creates a session and an auth client over it, then sets up the statistics service
   * through reflection: no automatic exception capture, smart reporting on, a send period of 1440
   * minutes (one day) and the PERIOD strategy, then starts it with the app id from appendString.
   */
  public TargetHandler(AuthContext activity) {
    mode = 27;
    sdklog.SdkLog.info("openSDK_LOG", "new QQAuth() --start");
    extra = new qqauth.QqSession();
    target = new qqauth.QqAuthClient((qqauth.QqSession) extra);
    qqauth.QqSession tencentAuthInfo = (qqauth.QqSession) extra;
    String appId = app.compat.NullCheckUtils.appendString("Aqc", tencentAuthInfo.appId);
    // Any missing class, method or field throws inside this block, so statReady becomes true only
    // after every step succeeded; a failure is printed and construction still completes.
    try {
      common.PasswordHasher.statConfigClass = Class.forName("com.tencent.stat.StatConfig");
      common.PasswordHasher.statServiceClass = Class.forName("com.tencent.stat.StatService");
      // The returned Method is discarded; the lookup still throws NoSuchMethodException when the
      // method is absent, which skips the remaining steps.
      common.PasswordHasher.statServiceClass.getMethod("reportQQ", Context.class, String.class);
      common.PasswordHasher.trackEventMethod = common.PasswordHasher.statServiceClass.getMethod("trackCustomEvent", Context.class, String.class, String[].class);
      common.PasswordHasher.statServiceClass.getMethod("commitEvents", Context.class, int.class);
      common.PasswordHasher.enableStatMethod = common.PasswordHasher.statConfigClass.getMethod("setEnableStatService", boolean.class);
      common.PasswordHasher.initStat(activity, tencentAuthInfo);
      common.PasswordHasher.statConfigClass.getMethod("setAutoExceptionCaught", boolean.class).invoke(common.PasswordHasher.statConfigClass, false);
      common.PasswordHasher.statConfigClass.getMethod("setEnableSmartReporting", boolean.class).invoke(common.PasswordHasher.statConfigClass, true);
      common.PasswordHasher.statConfigClass.getMethod("setSendPeriodMinutes", int.class).invoke(common.PasswordHasher.statConfigClass, 1440);
      Class<?> strategy = Class.forName("com.tencent.stat.StatReportStrategy");
      common.PasswordHasher.statConfigClass.getMethod("setStatSendStrategy", strategy).invoke(common.PasswordHasher.statConfigClass, strategy.getField("PERIOD").get(null));
      common.PasswordHasher.statServiceClass.getMethod("startStatService", Context.class, String.class, String.class).invoke(common.PasswordHasher.statServiceClass, activity, appId, Class.forName("com.tencent.stat.common.StatConstants").getField("VERSION").get(null));
      common.PasswordHasher.statReady = true;
    } catch (Exception e) {
      e.printStackTrace();
    }
    sdklog.SdkLog.info("openSDK_LOG", "new QQAuth() --end");
  }

  /**
   * Builds a gradient from parallel lists; positions needs at least as many Float entries as
   * colors has Integers, or get or a cast throws. Empty lists give empty arrays.
   */
  public TargetHandler(ArrayList colors, ArrayList positions) {
    mode = 4;
    int size = colors.size();
    int[] c = new int[size];
    float[] p = new float[size];
    for (int i = 0; i < size; i++) {
      c[i] = ((Integer) colors.get(i)).intValue();
      p[i] = ((Float) positions.get(i)).floatValue();
    }
    target = c;
    extra = p;
  }

  /**
   * Mode 21 stores the chart in target and starts extra as an empty list.
   */
  public TargetHandler(PieChart target) {
    mode = 21;
    extra = new ArrayList();
    this.target = target;
  }

  /**
   * Returns a mode 26 instance with aid in target and sub in extra, each empty when its key is
   * missing. A body with an error or error_code key, or text that is not valid JSON, throws
   * ApiException instead.
   */
  public static TargetHandler parseAidResponse(String buf) {
    TargetHandler s = new TargetHandler(26);
    try {
      JSONObject jsonObject = new JSONObject(buf);
      if (!jsonObject.has("error") && !jsonObject.has("error_code")) {
        s.target = jsonObject.optString("aid", "");
        s.extra = jsonObject.optString("sub", "");
        return s;
      }
      throw new errors.ApiException("loadAidFromNet has error !!!");
    } catch (JSONException e) {
      e.getMessage();
      throw new errors.ApiException("loadAidFromNet has error !!!");
    }
  }

  /**
   * Only code 1 with non-empty data counts as success: the URL built from data is loaded into the
   * browser's view h. An empty response or any other outcome reports status 2 with a fixed message
   * and finishes the browser.
   */
  @Override
  public final void onComplete(String response) {
    int i = WeiboSdkBrowser.n;
    uploads.UploadResult result = null;
    if (!TextUtils.isEmpty(response)) {
      result = new uploads.UploadResult(1);
      // Missing keys fall back to code -2 and empty data; a JSONException is ignored, and the
      // check below decides from whatever result holds.
      try {
        JSONObject json = new JSONObject(response);
        result.code = json.optInt("code", -2);
        result.data = json.optString("data", "");
      } catch (JSONException e) {
        // ignore
      }
    }
    if (result != null && result.code == 1 && !TextUtils.isEmpty(result.data)) {
      WeiboSdkBrowser weiboSdkBrowser = (WeiboSdkBrowser) target;
      String url = ((weiboutil.UploadHelper) extra).buildUrl(result.data);
      weiboSdkBrowser.h.loadUrl(url);
    } else {
      weiboutil.UploadHelper uploadHelper = (weiboutil.UploadHelper) extra;
      WeiboSdkBrowser weiboSdkBrowser = (WeiboSdkBrowser) target;
      uploadHelper.getClass();
      weiboutil.UploadHelper.reportResult(weiboSdkBrowser, 2, "upload pic faild");
      ((WeiboSdkBrowser) target).finish();
    }
  }

  public final void onMessage(String result) {
    // no-op
  }

  /**
   * Like the other action-bar methods here, does nothing when the activity has no action bar.
   */
  @Override
  public final void setActionBarDescription(int res) {
    ActionBar actionBar = ((Activity) target).getActionBar();
    if (actionBar != null) {
      actionBar.setHomeActionContentDescription(res);
    }
  }

  /**
   * The drawable becomes the up indicator and the int is applied as the home action content
   * description.
   */
  @Override
  public final void setActionBarUpIndicator(Drawable customView, int homeAsUpIndicatorResId) {
    ActionBar actionBar = ((Activity) target).getActionBar();
    if (actionBar != null) {
      actionBar.setHomeAsUpIndicator(customView);
      actionBar.setHomeActionContentDescription(homeAsUpIndicatorResId);
    }
  }

  /**
   * Maps a touch to a slice: points farther from the center than the radius give null. Otherwise
   * the touch angle minus the rotation is wrapped into [0, 360) and the first index whose
   * pieChart.M value exceeds it is picked. Example: angle 30, rotation 270 gives -240, then 120;
   * with M = {90, 200, 360} the index is 1. A highlight is built only if that index is below the
   * entry count of the largest data set.
   */
  @Override
  public final com.github.mikephil.charting.highlight.Highlight getHighlight(float x, float y) {
    float dist = ((com.github.mikephil.charting.charts.PieRadarChartBase) target).distanceToCenter(x, y);
    com.github.mikephil.charting.highlight.Highlight out = null;
    if (!(dist > ((com.github.mikephil.charting.charts.PieRadarChartBase) target).getRadius())) {
      float entryCount = ((com.github.mikephil.charting.charts.PieRadarChartBase) target).getAngleForPoint(x, y);
      com.github.mikephil.charting.charts.Chart chartHost = (com.github.mikephil.charting.charts.PieRadarChartBase) target;
      if (chartHost instanceof PieChart) {
        chartHost.getAnimator().getClass();
        entryCount /= 1.0f;
      }
      PieChart pieChart = (PieChart) (com.github.mikephil.charting.charts.PieRadarChartBase) target;
      float absoluteAngle = (entryCount - pieChart.getRotationAngle());
      DisplayMetrics dm = com.github.mikephil.charting.utils.Utils.displayMetrics;
      // The loop lifts negative angles into range, and the modulo folds values of 360 or more back
      // into it.
      while (absoluteAngle < 0.0f) {
        absoluteAngle += 360.0f;
      }
      absoluteAngle %= 360.0f;
      int index = -1;
      for (int i = 0; i < pieChart.M.length; i++) {
        if (pieChart.M[i] > absoluteAngle) {
          index = i;
          break;
        }
      }
      // An angle at or past every M value leaves index at -1, and the method returns null.
      if (index >= 0) {
        com.github.mikephil.charting.data.ChartData chartData = ((com.github.mikephil.charting.charts.PieRadarChartBase) target).getData();
        ArrayList dataSets = chartData.dataSets;
        com.github.mikephil.charting.interfaces.datasets.IDataSet longest = null;
        // The strict greater-than keeps the first data set when several share the largest entry
        // count.
        if (dataSets != null && !dataSets.isEmpty()) {
          longest = (com.github.mikephil.charting.interfaces.datasets.IDataSet) chartData.dataSets.get(0);
          for (com.github.mikephil.charting.interfaces.datasets.IDataSet set : (ArrayList<com.github.mikephil.charting.interfaces.datasets.IDataSet>) chartData.dataSets) {
            if (((com.github.mikephil.charting.data.DataSet) set).getEntryCount() > ((com.github.mikephil.charting.data.DataSet) longest).getEntryCount()) {
              longest = set;
            }
          }
        }
        if (index < ((com.github.mikephil.charting.data.DataSet) longest).getEntryCount()) {
          com.github.mikephil.charting.data.DataSet dataSet = ((PieChart) target).getData().getDataSet();
          com.github.mikephil.charting.data.Entry entry = dataSet.getEntryForIndex(index);
          // The y value comes from the entry at the same index in the chart's data set.
          out = new com.github.mikephil.charting.highlight.Highlight(index, entry.getY(), x, y, 0, dataSet.axis);
        }
      }
    }
    return out;
  }

  /**
   * Falls back to the activity itself as context when there is no action bar.
   */
  @Override
  public final Context getActionBarThemedContext() {
    ActionBar actionBar = ((Activity) target).getActionBar();
    if (actionBar != null) {
      return actionBar.getThemedContext();
    }
    return (Activity) target;
  }

  /**
   * Reports the exception message with status 2 and finishes the browser, as the failure branch of
   * onComplete does.
   */
  @Override
  public final void onError(errors.ApiException e) {
    int i = WeiboSdkBrowser.n;
    e.getMessage();
    weiboutil.UploadHelper uploadHelper = (weiboutil.UploadHelper) extra;
    WeiboSdkBrowser weiboSdkBrowser = (WeiboSdkBrowser) target;
    String message = e.getMessage();
    uploadHelper.getClass();
    weiboutil.UploadHelper.reportResult(weiboSdkBrowser, 2, message);
    ((WeiboSdkBrowser) target).finish();
  }

  /**
   * True only when an action bar exists and its display options include DISPLAY_HOME_AS_UP.
   */
  @Override
  public final boolean isNavigationVisible() {
    ActionBar actionBar = ((Activity) target).getActionBar();
    return actionBar != null && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
  }

  /**
   * Joins non-empty String values as key=value pairs, URL-encoding both parts in UTF-8 and keeping
   * insertion order; other value types are skipped. Example: {a: "x y", b: "", c: "1"} gives
   * a=x+y&c=1.
   */
  public final String toQueryString() {
    StringBuilder params = new StringBuilder();
    boolean hasParams = true;
    for (String key : ((java.util.LinkedHashMap<String, Object>) target).keySet()) {
      Object object = ((java.util.LinkedHashMap<String, Object>) target).get(key);
      if (object instanceof String) {
        String value = (String) object;
        if (!TextUtils.isEmpty(value)) {
          // hasParams stays true only until the first pair is written, so & goes between pairs and
          // never in front.
          if (hasParams) {
            hasParams = false;
          } else {
            params.append("&");
          }
          try {
            params.append(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
          } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
          }
        }
      }
    }
    return params.toString();
  }

  /**
   * Sends target as a JSON POST body, or a GET when it is null, and turns failures into JSON
   * replies with success false: code 300 with the raw text when the body is not JSON, code 200
   * with the error message on I/O failure, and a fixed message for other JSON errors. Null is
   * returned only when building such a reply throws.
   */
  public final JSONObject request(String url) {
    try {
      okhttp3.Response httpResponse;
      // setBody supplies target; both requests pass an empty header map.
      if (((JSONObject) target) == null) {
        httpResponse = api.HttpApi.get(url, new HashMap<>());
      } else {
        String body = ((JSONObject) target).toString();
        httpResponse = api.HttpApi.post(url, new HashMap<>(), body);
      }
      String resp = httpResponse.body().string();
      if (resp == null) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("code", 200);
        json.put("msg", "Server response is null");
        return json;
      }
      try {
        return new JSONObject(resp);
      } catch (JSONException e) {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("code", 300);
        json.put("msg", resp);
        return json;
      }
    } catch (IOException e) {
      try {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("code", 200);
        json.put("msg", e.getMessage());
        return json;
      } catch (JSONException e2) {
        e2.printStackTrace();
      }
    } catch (JSONException e) {
      try {
        JSONObject json = new JSONObject();
        json.put("success", false);
        json.put("msg", "\u672a\u77e5\u9519\u8bef");
        return json;
      } catch (JSONException e2) {
        e2.printStackTrace();
      }
    }
    return null;
  }

  @Override
  public final Drawable getThemeUpIndicator() {
    // Resolves homeAsUpIndicator through the actionBarStyle theme attribute of the action-bar
    // themed context.
    TypedArray array = getActionBarThemedContext().obtainStyledAttributes(null,
            new int[] { android.R.attr.homeAsUpIndicator }, android.R.attr.actionBarStyle, 0);
    Drawable result = array.getDrawable(0);
    // The TypedArray is recycled once the drawable is read and must not be used after this line.
    array.recycle();
    return result;
  }

  /**
   * Builds the File for the volley subfolder of the context's cache directory on the first call
   * and returns the same object afterwards; no directory is created on disk here.
   */
  public final File getCacheDirectory() {
    if (((File) target) == null) {
      target = new File(((Context) extra).getCacheDir(), "volley");
    }
    return (File) target;
  }

  /**
   * data is not read; each mode takes its values from target and extra. Mode 8 returns the comment
   * as RESULT_OK and finishes the activity; 9 shows a toast, renames the device in memory and
   * refreshes its list; 10 and 11 show a toast and dismiss the dialog, with 10 reloading groups
   * and 11 saving the group name; any other mode adds members.
   */
  @Override
  public final void onSuccess(Object data) {
    switch (mode) {
      case 8: {
        app.comment.Comment appRecord = (app.comment.Comment) target;
        Intent result = new Intent();
        result.putExtra("comment", appRecord);
        ((Activity) extra).setResult(Activity.RESULT_OK, result);
        ((Activity) extra).finish();
        break;
      }
      case 9: {
        Toast.makeText(((app.ui.DeviceRenameCallback) extra).owner.owner.activity, "\u540d\u79f0\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
        ((app.ui.DeviceRenameCallback) extra).owner.device.name = (String) target;
        ((app.ui.DeviceRenameCallback) extra).owner.owner.activity.deviceAdapter.notifyDataSetChanged();
        break;
      }
      case 10: {
        Toast.makeText(((app.ui.JoinGroupDialogCallback) extra).fragment.getActivity(), "\u52a0\u5165\u6210\u529f", Toast.LENGTH_SHORT).show();
        ((MaterialDialog) target).dismiss();
        ((app.ui.JoinGroupDialogCallback) extra).fragment.loadGroups(true);
        break;
      }
      case 11: {
        ((GroupRenameCallback) extra).activity.saveGroupName(((GroupRenameCallback) extra).activity.group.name);
        Toast.makeText(((GroupRenameCallback) extra).activity, "\u4fee\u6539\u6210\u529f", Toast.LENGTH_SHORT).show();
        ((MaterialDialog) target).dismiss();
        break;
      }
      default: {
        // Each profile becomes a member stamped with the current time, and the adapter is notified
        // once, after all of them are added.
        for (app.model.ProfileUpdate user : ((List<app.model.ProfileUpdate>) target)) {
          app.model.MemberItem member = new app.model.MemberItem();
          member.userId = user.id;
          member.userName = user.name;
          member.registeredAt = new Date();
          ((UcaMembersActivity) extra).memberAdapter.add(member);
        }
        ((UcaMembersActivity) extra).memberAdapter.notifyDataSetChanged();
        // The avatar URL is built from the group id and passed to invalidate for this activity's
        // loader.
        String groupUrl = "https://members.example/api/groups/avatar?group_id=" + ((UcaMembersActivity) extra).group.id;
        app.image.ImageLoader.with((UcaMembersActivity) extra).invalidate(groupUrl);
        break;
      }
    }
  }

  /**
   * Mode 7 first applies insets to the pager; if it does not consume them, each child gets them
   * and the smallest inset any child returns on each side is removed. Example: top 50, with every
   * child returning 50, removes 50; if any child returns 0, the top inset passes on unchanged.
   */
  @Override
  public final WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
    switch (mode) {
      case 7: {
        WindowInsetsCompat applied = ViewCompat.onApplyWindowInsets(v, insets);
        if (!applied.isConsumed()) {
          android.graphics.Rect rect = (android.graphics.Rect) target;
          rect.left = applied.getSystemWindowInsetLeft();
          rect.top = applied.getSystemWindowInsetTop();
          rect.right = applied.getSystemWindowInsetRight();
          rect.bottom = applied.getSystemWindowInsetBottom();
          int count = ((ViewPager) extra).getChildCount();
          for (int i = 0; i < count; i++) {
            WindowInsetsCompat childInsets = ViewCompat.dispatchApplyWindowInsets(((ViewPager) extra).getChildAt(i), applied);
            rect.left = Math.min(childInsets.getSystemWindowInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getSystemWindowInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getSystemWindowInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getSystemWindowInsetBottom(), rect.bottom);
          }
          applied = applied.inset(rect.left, rect.top, rect.right, rect.bottom);
        }
        return applied;
      }
      default: {
        MultiCallback multiCallback = (MultiCallback) target;
        // extra must hold the PageInfo and target a MultiCallback wrapping the bottom sheet
        // behavior, or these casts fail.
        int pageCount = ((api.PageInfo) extra).pageCount;
        // The behavior takes the bottom inset into its peek height itself once it does not ignore
        // it, and the insets are returned unconsumed.
        ((BottomSheetBehavior<?>) multiCallback.target).setGestureInsetBottomIgnored(false);
        return insets;
      }
    }
  }

  public final Object get(String key) {
    return ((java.util.LinkedHashMap<String, Object>) target).get(key);
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    // Every branch returns true to mark the click handled. Mode 6 expands the group fully, 13 runs
    // a task with this as its callback, 14 starts CloudSync.showProgress with a
    // BackupResultListener, 15 shows a short toast and any other mode opens the privacy policy.
    switch (mode) {
      case 6: {
        ((PreferenceGroup) target).setInitialExpandedChildrenCount(Integer.MAX_VALUE);
        // The adapter removes a pending sync before posting one, so at most one run is pending.
        ((androidx.preference.PreferenceGroupAdapter) extra).onPreferenceHierarchyChange((PreferenceGroup) target);
        ((PreferenceGroup) target).getClass();
        return true;
      }
      case 13: {
        screens.PreferenceTask task = new screens.PreferenceTask(1, this);
        task.execute(new Void[0]);
        return true;
      }
      case 14:
        app.cloud.CloudSync.showProgress((Context) target, "\u6b63\u5728\u5907\u4efd\u5230\u4e91\u7aef", new cn.talbero.client.pref.BackupResultListener(this));
        return true;
      case 15:
        Toast.makeText((Context) target, "\u5efa\u8bbe\u4e2d", Toast.LENGTH_SHORT).show();
        return true;
      default:
        util.AppStartup.showPrivacyPolicy((Context) target, null);
        return true;
    }
  }

  /**
   * Number key listeners are returned as they are; any other listener is wrapped by the helper's
   * key helper.
   */
  public final KeyListener getKeyListener(KeyListener listener) {
    return (!(listener instanceof NumberKeyListener)) ? ((textkeys.KeyHelper) ((textinput.EditTextHelper) extra).keyHelper).wrapKeyListener(listener) : listener;
  }

  /**
   * True as soon as any value is a ByteArrayOutputStream or Bitmap; an empty map or one holding
   * only Strings gives false.
   */
  public final boolean hasBinaryData() {
    for (String key : ((java.util.LinkedHashMap<String, Object>) target).keySet()) {
      Object obj = ((java.util.LinkedHashMap<String, Object>) target).get(key);
      if (obj instanceof ByteArrayOutputStream || obj instanceof Bitmap) {
        return true;
      }
    }
    return false;
  }

  /**
   * Reads the boolean at index 14 of the edit text's styled attributes, defaulting to true, and
   * passes it to the key helper's setEnabled.
   */
  public final void loadFromAttributes(AttributeSet attrs, int defStyleAttr) {
    Context context = ((EditText) target).getContext();
    TypedArray array = context.obtainStyledAttributes(attrs, res.Styleable.editTextAttrs, defStyleAttr, 0);
    boolean isEnabled;
    try {
      if (array.hasValue(14)) {
        isEnabled = array.getBoolean(14, true);
      } else {
        isEnabled = true;
      }
    } finally {
      // Recycling in finally releases the array even when reading throws.
      array.recycle();
    }
    ((textkeys.KeyHelper) ((textinput.EditTextHelper) extra).keyHelper).setEnabled(isEnabled);
  }

  /**
   * A null connection stays null; any other one is wrapped by the key helper together with the
   * editor info.
   */
  public final InputConnection onCreateInputConnection(InputConnection in, EditorInfo editorInfo) {
    textinput.EditTextHelper helper = (textinput.EditTextHelper) extra;
    InputConnection result;
    if (in == null) {
      helper.getClass();
      result = null;
    } else {
      result = ((textkeys.KeyHelper) helper.keyHelper).wrapInputConnection(in, editorInfo);
    }
    return result;
  }

  /**
   * Code 0 is success and posts a Task carrying the value; any other code posts a FailureTask
   * carrying that code. Both run later on the thread of the Handler held in extra, with the
   * wrapper from target.
   */
  public final void deliverResult(loader.ResultInfo response) {
    boolean isSuccess = response.code == 0;
    if (isSuccess) {
      app.wrapper.TaggedWrapper wrapper = (app.wrapper.TaggedWrapper) target;
      ((Handler) extra).post(new loader.Task(this, wrapper, response.value, 0));
    } else {
      app.wrapper.TaggedWrapper wrapper = (app.wrapper.TaggedWrapper) target;
      ((Handler) extra).post(new loader.FailureTask(this, wrapper, response.code, 3));
    }
  }

  /**
   * Putting an existing key replaces its value but keeps its first position in the query-string
   * order.
   */
  public final void put(String key, String value) {
    ((java.util.LinkedHashMap<String, Object>) target).put(key, value);
  }

  /**
   * Removes the content-type entry when it is present; the key is matched exactly, case included.
   */
  public final void removeContentType() {
    if (((java.util.LinkedHashMap<String, Object>) target).containsKey("content-type")) {
      ((java.util.LinkedHashMap<String, Object>) target).remove("content-type");
      java.util.LinkedHashMap<String, Object> params = (java.util.LinkedHashMap<String, Object>) target;
      params.remove(params.get("content-type"));
    }
  }

  /**
   * Replaces target, so request POSTs this body, null switches it back to GET, and a parameter map
   * held in target is dropped.
   */
  public final void setBody(JSONObject json) {
    target = json;
  }

  public final void setShadowPadding(int left, int top, int right, int bottom) {
    // CardView keeps its own shadow padding private: the shadow is added to its content padding.
    CardView view = (CardView) extra;
    // Each side becomes its current padding plus the given amount, e.g. a current left of 4 with
    // left 8 becomes 12.
    view.setContentPadding(left + view.getContentPaddingLeft(), view.getContentPaddingTop() + top,
        view.getContentPaddingRight() + right, bottom + view.getContentPaddingBottom());
  }
}
