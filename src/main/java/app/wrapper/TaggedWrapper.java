/*
 * Routes many unrelated callbacks and helpers through one object: an integer kind picked at
 * construction and an untyped payload whose class depends on that kind. Many instance methods cast
 * payload to the class they expect, so calling one on a wrapper of another kind throws
 * ClassCastException. The result callbacks onSuccess and onFailure and toString also switch on
 * kind to choose a branch. The static part keeps one shared auth wrapper that is rebuilt when
 * absent or mismatched and is returned only after both required activities are found in the
 * manifest. The font helpers pick the entry closest to a requested weight and italic style, load
 * it through a temporary file, and cache the result by its native handle.
 */
package app.wrapper;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.ContentInfo;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.SubMenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.MenuItemHoverListener;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.FontResourcesParserCompat.FontFamilyFilesResourceEntry;
import androidx.core.content.res.FontResourcesParserCompat.FontFileResourceEntry;
import androidx.core.graphics.TypefaceCompat;
import androidx.core.graphics.TypefaceCompatUtil;
import androidx.core.provider.FontsContractCompat.FontInfo;
import androidx.core.util.ObjectsCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.inputmethod.InputContentInfoCompat;
import androidx.emoji2.text.l_2;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import cn.talbero.client.UcaFriendInvitationsActivity;
import cn.talbero.client.UcaGroupActivity;
import cn.talbero.client.UcaLoginActivity;

import app.compat2.AuthContext;
import app.compat2.BaseActivity;
import app.compat2.TargetHandler;
import app.compat2.ToolbarController;

import qqauth.QqGlobal;
import qqauth.QqSession;

import app.ui.InviteClickListener;
import app.ui.GroupActionClick;
import app.ui.LoginClickListener;
import app.ui.CalendarFragment;
import app.ui.UnbindDeviceCallback;
import app.ui.UsagePieFragment;

import menu.CascadingPopup;
import menu.HoverRunnable;
import menu.MenuViewCallbacks;
import menu.PresenterState;
import menu.ShownMenu;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import calendar.DateListener;

import coordinator.CoordinatorInsets;

import emojicompat.LegacyEmojiHelper;
import emojiview.EmojiViewHelper;

import sdklog.SdkLog;

import api.ResultCallback;

import app.apptimer.DateUtils;

public class TaggedWrapper
  implements OnChartValueSelectedListener, MenuPresenter.Callback, MenuBuilder.Callback, MenuItemHoverListener, OnApplyWindowInsetsListener, DateListener, ResultCallback
{
  /**
   * Shared wrapper of kind 0, read and replaced only inside the synchronized createInstance; it
   * can hold a wrapper whose payload is null after a failed manifest lookup.
   */
  public static TaggedWrapper instance;
  /**
   * Fixed at construction; tells which class payload holds and, in onSuccess, onFailure and
   * toString, which branch runs. The constructors set 0, 9, 12, 15, 18, 19 or 24, or the caller's
   * value.
   */
  public final int kind;
  /**
   * Untyped, so each accessor's cast must match the kind it was built with. It is null for an auth
   * wrapper whose manifest lookup failed.
   */
  public final Object payload;

  /**
   * Builds an empty container chosen by kind: 20 gets a HashMap, 14 an insets builder, 10 a
   * ConcurrentHashMap (the typeface cache createFromFontInfo writes to), and any other value an
   * ArrayDeque.
   */
  public TaggedWrapper(int paramInt)
  {
    this.kind = paramInt;
    switch (paramInt)
    {
    default:
      this.payload = new ArrayDeque();
      return;
    case 20:
      this.payload = new HashMap();
      return;
    case 14:
      // WindowInsetsCompat.Builder picks the highest implementation the device's API level
      // supports (30, 29, 20, or the plain one) itself.
      this.payload = new WindowInsetsCompat.Builder();
      return;
    // Kind 10 leaves the switch without returning, so only it reaches the ConcurrentHashMap
    // assignment below.
    case 10:
    }
    this.payload = new ConcurrentHashMap();
  }

  /**
   * Stores any payload under any kind; the caller must pair them so later casts match, such as a
   * result-callback holder for kinds 26 to 28.
   */
  public TaggedWrapper(int paramInt, Object paramObject)
  {
    this.kind = paramInt;
    this.payload = paramObject;
  }

  public TaggedWrapper(Uri paramUri, ClipDescription paramClipDescription, Uri paramUri1)
  {
    this.kind = 15;
    // InputContentInfoCompat wraps the platform InputContentInfo from API 25 and keeps the three
    // values itself below that.
    this.payload = new InputContentInfoCompat(paramUri, paramClipDescription, paramUri1);
  }

  public TaggedWrapper(ContentInfo paramContentInfo)
  {
    this.kind = 12;
    // getClass() throws NullPointerException on a null argument, so a null ContentInfo fails here
    // rather than in a later accessor.
    paramContentInfo.getClass();
    this.payload = paramContentInfo;
  }

  /**
   * Kind 19. A null view is rejected before the API check; below API 19 the view is not kept and a
   * LegacyEmojiHelper built with 5 is used instead.
   */
  public TaggedWrapper(TextView paramTextView)
  {
    this.kind = 19;
    if (paramTextView == null)
      throw new NullPointerException("textView cannot be null");
    if (Build.VERSION.SDK_INT < 19)
    {
      this.payload = new LegacyEmojiHelper(5);
      return;
    }
    this.payload = new EmojiViewHelper(paramTextView);
  }

  public TaggedWrapper(ToolbarController paramToolbarController)
  {
    this.kind = 9;
    this.payload = paramToolbarController;
  }

  /**
   * Kind 0. The global application context is set before any check, so it is assigned even when
   * construction fails.
   */
  public TaggedWrapper(BaseActivity paramActivity)
  {
    this.kind = 0;
    QqGlobal.appContext = paramActivity.getApplicationContext();
    SdkLog.info("openSDK_LOG", "QQAuth -- createInstance() --start");
    try
    {
      // Both lookups must succeed; the first missing activity throws NameNotFoundException and
      // skips the second lookup.
      PackageManager localPackageManager = paramActivity.getPackageManager();
      ComponentName localComponentName1 = new ComponentName(paramActivity.getPackageName(), "com.tencent.tauth.AuthActivity");
      localPackageManager.getActivityInfo(localComponentName1, 0);
      ComponentName localComponentName2 = new ComponentName(paramActivity.getPackageName(), "com.tencent.connect.common.AssistActivity");
      localPackageManager.getActivityInfo(localComponentName2, 0);
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      SdkLog.error("openSDK_LOG", "createInstance() error --end", localNameNotFoundException);
      Toast.makeText(paramActivity.getApplicationContext(), "请参照文档在Androidmanifest.xml加上AuthActivity和AssitActivity的定义 ", 1).show();
      // A null payload marks the failure, and createInstance rebuilds on its next call when it
      // sees it. The toast uses duration 1, Toast.LENGTH_LONG.
      this.payload = null;
      return;
    }
    // The AuthContext constructor is TargetHandler's QQAuth mode (27), which keeps a QqSession in extra.
    TargetHandler localTargetHandler = new TargetHandler(new AuthContext(paramActivity));
    SdkLog.info("openSDK_LOG", "QQAuth -- createInstance()  --end");
    this.payload = localTargetHandler;
  }

  public TaggedWrapper(CalendarFragment paramCalendarFragment)
  {
    this.kind = 24;
    this.payload = paramCalendarFragment;
  }

  /**
   * Kind 18. Forcing big-endian order means readUnsignedInt decodes the high byte first, whatever
   * order the buffer had before.
   */
  public TaggedWrapper(ByteBuffer paramByteBuffer)
  {
    this.kind = 18;
    this.payload = paramByteBuffer;
    paramByteBuffer.order(ByteOrder.BIG_ENDIAN);
  }

  /**
   * Looks up the two activities in order and logs one pair of messages naming whichever is missing
   * first; returns true only when both resolve. Unlike the auth constructor it shows no toast and
   * changes no state.
   */
  public static boolean checkAuthActivities(BaseActivity paramActivity)
  {
    String str1 = "AndroidManifest.xml 没有检测到com.tencent.tauth.AuthActivity";
    String str2;
    try
    {
      ComponentName localComponentName2 = new ComponentName(paramActivity.getPackageName(), "com.tencent.tauth.AuthActivity");
      paramActivity.getPackageManager().getActivityInfo(localComponentName2, 0);
      str2 = "没有在AndroidManifest.xml中检测到com.tencent.connect.common.AssistActivity,请加上com.tencent.connect.common.AssistActivity,详细信息请查看官网文档.\n配置示例如下: \n<activity\n     android:name=\"com.tencent.connect.common.AssistActivity\"\n     android:screenOrientation=\"portrait\"\n     android:theme=\"@android:style/Theme.Translucent.NoTitleBar\"\n     android:configChanges=\"orientation|keyboardHidden\">\n</activity>";
      // Reached only after the first lookup succeeds, so from here both messages name the second
      // activity.
      str1 = "AndroidManifest.xml 没有检测到com.tencent.connect.common.AssistActivity";
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      str2 = "没有在AndroidManifest.xml中检测到com.tencent.tauth.AuthActivity,请加上com.tencent.open.AuthActivity,并配置<data android:scheme=\"tencentQQ_APP_ID\" />,详细信息请查看官网文档.\n配置示例如下: \n<activity\n     android:name=\"com.tencent.connect.util.AuthActivity\"\n     android:noHistory=\"true\"\n     android:launchMode=\"singleTask\">\n<intent-filter>\n    <action android:name=\"android.intent.action.VIEW\" />\n     <category android:name=\"android.intent.category.DEFAULT\" />\n    <category android:name=\"android.intent.category.BROWSABLE\" />\n    <data android:scheme=\"tencentQQ_APP_ID\" />\n</intent-filter>\n</activity>";
      SdkLog.warn(str1, str2);
      return false;
    }
    try
    {
      ComponentName localComponentName1 = new ComponentName(paramActivity.getPackageName(), "com.tencent.connect.common.AssistActivity");
      paramActivity.getPackageManager().getActivityInfo(localComponentName1, 0);
      return true;
    }
    catch (PackageManager.NameNotFoundException localNameNotFoundException)
    {
      // reported below as a missing AssistActivity
    }
    // str1 and str2 still hold the second activity's messages, set inside the first try.
    SdkLog.warn(str1, str2);
    return false;
  }

  /**
   * Synchronized so concurrent callers build at most one shared instance. A different appId on the
   * stored token clears that token and replaces the instance, and so does a null payload left by a
   * failed first lookup. The manifest check runs on every call, and null is returned when it fails
   * even though instance stays set.
   */
  public static synchronized TaggedWrapper createInstance(BaseActivity paramActivity)
  {
    SdkLog.debug("openSDK_LOG", "createInstance()  -- start");
    // A payload-null instance counts as absent, so a failed manifest check is retried on the next
    // call.
    if (instance == null || instance.payload == null)
    {
      instance = new TaggedWrapper(paramActivity);
    }
    else if (!"QQ_APP_ID".equals(((QqSession)((TargetHandler)instance.payload).extra).appId))
    {
      // The stored session's appId differs from the expected one, so its token and openId are
      // cleared before the instance is replaced. The cast chain assumes the payload is a
      // TargetHandler whose extra is the session.
      QqSession localAuthToken = (QqSession)((TargetHandler)instance.payload).extra;
      localAuthToken.accessToken = null;
      localAuthToken.expiresAt = 0L;
      long l = System.currentTimeMillis();
      // Long.parseLong("0") * 1000 is 0, so expiresAt becomes exactly the current time in
      // milliseconds.
      localAuthToken.expiresAt = (Long.parseLong("0") * 1000L + l);
      ((QqSession)((TargetHandler)instance.payload).extra).openId = null;
      instance = new TaggedWrapper(paramActivity);
    }
    if (checkAuthActivities(paramActivity))
    {
      SdkLog.debug("openSDK_LOG", "createInstance()  -- end");
      return instance;
    }
    return null;
  }

  /**
   * Scores each element against the requested style and returns the lowest scorer, or null for an
   * empty array; paramKind only selects how elements are read.
   */
  public static Object findBestMatch(Object[] paramArrayOfObject, int paramInt, int paramKind)
  {
    // Bit 0 of the style asks for bold (target weight 700), otherwise regular (400); bit 1 asks
    // for italic.
    int i = (paramInt & 0x1) == 0 ? 400 : 700;
    boolean bool = (paramInt & 0x2) != 0;
    Object localObject = null;
    int k = Integer.MAX_VALUE;
    for (Object localObject1 : paramArrayOfObject)
    {
      // Kind 0 means the elements are FontInfo. Any other kind reads them as
      // FontFileResourceEntry. An element of the other type throws ClassCastException.
      int m = paramKind;
      int i1;
      switch (m)
      {
      case 0:
        i1 = ((FontInfo)localObject1).getWeight();
        break;
      default:
        i1 = ((FontFileResourceEntry)localObject1).getWeight();
        break;
      }
      int i2 = Math.abs(i1 - i) * 2;
      boolean bool2;
      switch (m)
      {
      case 0:
        bool2 = ((FontInfo)localObject1).isItalic();
        break;
      default:
        bool2 = ((FontFileResourceEntry)localObject1).isItalic();
        break;
      }
      // Weight distance is doubled so a 1-point italic mismatch only breaks ties between equal
      // weight distances. For style 3, bold italic, a 700 upright entry scores 0*2+1 = 1 and a 600
      // italic one scores 100*2+0 = 200, so the upright one wins.
      int i4 = i2 + (bool2 == bool ? 0 : 1);
      // Strict greater-than keeps the earliest entry when scores are equal.
      if ((localObject == null) || (k > i4))
      {
        localObject = localObject1;
        k = i4;
      }
    }
    return localObject;
  }

  /**
   * Reads the platform typeface's native handle from a private field by reflection; 0 stands for
   * null input or a failed read, and createFromFontInfo treats 0 as no key.
   */
  public static long getNativeInstance(Typeface paramTypeface)
  {
    if (paramTypeface == null)
      return 0L;
    try
    {
      Field localField = Typeface.class.getDeclaredField("native_instance");
      localField.setAccessible(true);
      long l = ((Number)localField.get(paramTypeface)).longValue();
      return l;
    }
    catch (NoSuchFieldException localNoSuchFieldException1)
    {
      Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", localNoSuchFieldException1);
      return 0L;
    }
    catch (IllegalAccessException localIllegalAccessException)
    {
      Log.e("TypefaceCompatBaseImpl", "Could not retrieve font from family.", localIllegalAccessException);
      return 0L;
    }
  }

  public final long readUnsignedInt()
  {
    // getInt reads four bytes and advances the position by 4; masking the sign-extended int yields
    // 0 to 4294967295, so bytes FF FF FF FE read as 4294967294 rather than -2.
    return 0xFFFFFFFFL & ((ByteBuffer)this.payload).getInt();
  }

  public final void skipBytes(int paramInt)
  {
    // Moves the position by paramInt, backward when negative; Buffer.position throws
    // IllegalArgumentException if the result is negative or past the limit. The cast binds the
    // call to Buffer.position(int), which every Java version has.
    ByteBuffer localByteBuffer = (ByteBuffer)this.payload;
    ((Buffer)localByteBuffer).position(localByteBuffer.position() + paramInt);
  }

  public void configureEditorInfo(EditorInfo paramEditorInfo)
  {
  }

  @Override
  public final void onCloseMenu(MenuBuilder paramMenu, boolean paramBoolean)
  {
    // Closing a submenu also closes its root menu, with the close-all flag false, so the whole
    // cascade goes away before the callback hears of it.
    if ((paramMenu instanceof SubMenuBuilder))
      paramMenu.getRootMenu().close(false);
    MenuPresenter.Callback localCallback = ((PresenterState)this.payload).callback;
    if (localCallback != null)
      localCallback.onCloseMenu(paramMenu, paramBoolean);
  }

  @Override
  public final void onFailure(String paramString)
  {
    // Kind 27 is the invite button, kinds 26 and 28 do nothing on failure, and every other kind is
    // treated as the login screen, whose spinner stops and whose four controls are re-enabled so
    // the user can retry.
    switch (this.kind)
    {
    default:
      ((LoginClickListener)this.payload).activity.loginButton.stopLoading();
      UcaLoginActivity localUcaLoginActivity = ((LoginClickListener)this.payload).activity;
      localUcaLoginActivity.usernameInput.setEnabled(true);
      localUcaLoginActivity.passwordInput.setEnabled(true);
      localUcaLoginActivity.loginButton.setEnabled(true);
      localUcaLoginActivity.registerButton.setEnabled(true);
      return;
    case 27:
      ((InviteClickListener)this.payload).button.stopLoading();
      ((InviteClickListener)this.payload).button.setEnabled(true);
      return;
    case 26:
    case 28:
    }
  }

  @Override
  public final void onMenuModeChange(MenuBuilder paramMenu)
  {
    // Forwards only; with no callback set the mode change is dropped.
    MenuBuilder.Callback localCallback = ((MenuViewCallbacks)this.payload).menuBuilderCallback;
    if (localCallback != null)
      localCallback.onMenuModeChange(paramMenu);
  }

  /**
   * Kind 12 accessors such as this one delegate straight to the wrapped platform ContentInfo, a
   * class that exists from API 31.
   */
  public final ClipData getClip()
  {
    return ((ContentInfo)this.payload).getClip();
  }

  /**
   * Opening the payload's own menu is refused without forwarding. Otherwise the submenu's item
   * id is stored in openSubMenuId before the callback runs.
   */
  @Override
  public final boolean onOpenSubMenu(MenuBuilder paramMenu)
  {
    // Any other menu reaching the next step must be a SubMenuBuilder, since its item id is read
    // through that cast.
    if (paramMenu == ((PresenterState)this.payload).menu)
      return false;
    ((PresenterState)this.payload).openSubMenuId = ((SubMenuBuilder)paramMenu).getItem().getItemId();
    MenuPresenter.Callback localCallback = ((PresenterState)this.payload).callback;
    if (localCallback != null)
      return localCallback.onOpenSubMenu(paramMenu);
    return false;
  }

  @Override
  public final void onItemHoverEnter(MenuBuilder paramMenu, MenuItem paramItem)
  {
    CascadingPopup localPopup = (CascadingPopup)this.payload;
    // A null token clears every pending hover callback for all menus, so only the newest hover can
    // fire.
    localPopup.handler.removeCallbacksAndMessages(null);
    int i = localPopup.showingMenus.size();
    int j = 0;
    int k;
    // Linear search for the hovered menu among the shown cascade levels; k stays -1 if it is not
    // shown, and the hover is then ignored.
    while (true)
    {
      k = -1;
      if (j >= i)
        break;
      if (paramMenu != localPopup.showingMenus.get(j).menu)
      {
        j++;
        continue;
      }
      k = j;
      break;
    }
    if (k == -1)
      return;
    // The level after the hovered one, or null when it is the deepest: with levels [root, sub],
    // hovering root gives sub and hovering sub gives null.
    int m = k + 1;
    Object localObject;
    if (m < localPopup.showingMenus.size())
      localObject = localPopup.showingMenus.get(m);
    else
      localObject = null;
    HoverRunnable localRunnable = new HoverRunnable(this, (ShownMenu)localObject, paramItem, paramMenu, 0);
    // The runnable fires 200 ms after the hover, measured on the uptime clock, which does not
    // advance during deep sleep.
    long l = SystemClock.uptimeMillis() + 200L;
    // The menu is the message token, so onItemHoverExit can cancel just this menu's callback.
    localPopup.handler.postAtTime(localRunnable, paramMenu, l);
  }

  public final ContentInfo getWrapped()
  {
    return (ContentInfo)this.payload;
  }

  public final int getFlags()
  {
    return ((ContentInfo)this.payload).getFlags();
  }

  public void h(int paramInt)
  {
  }

  public void i(int paramInt)
  {
  }

  /**
   * Kind 25, the pie chart's value-selected listener: selecting a slice does nothing more.
   */
  @Override
  public void onValueSelected(Entry paramEntry, Highlight paramHighlight)
  {
  }

  @Override
  public void onNothingSelected()
  {
  }

  public final int getSource()
  {
    return ((ContentInfo)this.payload).getSource();
  }

  /**
   * Removes only the callbacks posted with this menu as token, leaving other menus' pending hovers
   * in place.
   */
  @Override
  public final void onItemHoverExit(MenuBuilder paramMenu, MenuItem paramMenuItem)
  {
    ((CascadingPopup)this.payload).handler.removeCallbacksAndMessages(paramMenu);
  }

  @Override
  public final boolean onMenuItemSelected(MenuBuilder paramMenu, MenuItem paramMenuItem)
  {
    ActionMenuView.OnMenuItemClickListener localListener = ((MenuViewCallbacks)this.payload).itemClickListener;
    // Stays false when no listener is set or the listener declines the item.
    boolean bool = false;
    if (localListener != null)
    {
      // In a Toolbar this listener hands the item to the toolbar's own menu-item listener; for a
      // toolbar action bar that forwards it to the window callback (feature 0).
      if (localListener.onMenuItemClick(paramMenuItem))
        bool = true;
    }
    return bool;
  }

  @Override
  public final void onSuccess(Object paramObject)
  {
    // Kind 26 removes the unbound device from its list, 27 removes the accepted request and
    // refreshes the page, 28 falls out of the switch into the group-created code below, and any
    // other kind is the login screen, which restores its controls, reports RESULT_OK and finishes.
    switch (this.kind)
    {
    default:
      ((LoginClickListener)this.payload).activity.loginButton.stopLoading();
      UcaLoginActivity localUcaLoginActivity = ((LoginClickListener)this.payload).activity;
      localUcaLoginActivity.usernameInput.setEnabled(true);
      localUcaLoginActivity.passwordInput.setEnabled(true);
      localUcaLoginActivity.loginButton.setEnabled(true);
      localUcaLoginActivity.registerButton.setEnabled(true);
      Toast.makeText(localUcaLoginActivity, "登录成功", 0).show();
      localUcaLoginActivity.setResult(Activity.RESULT_OK);
      localUcaLoginActivity.finish();
      return;
    case 26:
      // The owner chain reaches the hosting activity; the adapter removal shows in the list only
      // after the notifyDataSetChanged that follows.
      Toast.makeText(((UnbindDeviceCallback)this.payload).owner.owner.activity, "解除绑定成功", 0).show();
      ((UnbindDeviceCallback)this.payload).owner.owner.activity.deviceAdapter.remove(((UnbindDeviceCallback)this.payload).owner.device);
      ((UnbindDeviceCallback)this.payload).owner.owner.activity.deviceAdapter.notifyDataSetChanged();
      return;
    case 27:
      ((InviteClickListener)this.payload).button.stopLoading();
      ((InviteClickListener)this.payload).button.setEnabled(true);
      ((UcaFriendInvitationsActivity)((InviteClickListener)this.payload).page.host).adapter.remove(((InviteClickListener)this.payload).request);
      ((InviteClickListener)this.payload).page.notifyDataSetChanged();
      Toast.makeText((UcaFriendInvitationsActivity)((InviteClickListener)this.payload).page.host, "添加成功", 0).show();
      return;
    case 28:
    }
    ((GroupActionClick)this.payload).activity.group.status = 1;
    Toast.makeText(((GroupActionClick)this.payload).activity, "创建成功，可以邀请朋友加入了", 0).show();
    Intent localIntent = new Intent();
    localIntent.putExtra("group", ((GroupActionClick)this.payload).activity.group);
    ((GroupActionClick)this.payload).activity.setResult(Activity.RESULT_OK, localIntent);
    ((GroupActionClick)this.payload).activity.finish();
  }

  @Override
  public final WindowInsetsCompat onApplyWindowInsets(View paramView, WindowInsetsCompat paramInsets)
  {
    CoordinatorInsets localState = (CoordinatorInsets)this.payload;
    CoordinatorLayout localCoordinatorLayout = localState.layout;
    // Equal insets skip all work, so repeated dispatches of the same insets cause no relayout.
    if (!ObjectsCompat.equals(localState.lastInsets, paramInsets))
    {
      localState.lastInsets = paramInsets;
      // A top inset above 0 makes the layout draw its own status-bar background;
      // setWillNotDraw(true) is set only when there is neither that nor a background drawable,
      // letting the view skip onDraw.
      boolean bool = paramInsets.getSystemWindowInsetTop() > 0;
      localState.drawStatusBarBackground = bool;
      localCoordinatorLayout.setWillNotDraw((!bool) && (localCoordinatorLayout.getBackground() == null));
      if (!paramInsets.isConsumed())
      {
        int j = localCoordinatorLayout.getChildCount();
        for (int k = 0; k < j; k++)
        {
          View localView = localCoordinatorLayout.getChildAt(k);
          if ((ViewCompat.getFitsSystemWindows(localView)) && (((CoordinatorLayout.LayoutParams)localView.getLayoutParams()).getBehavior() != null) && (paramInsets.isConsumed()))
            break;
        }
      }
      localCoordinatorLayout.requestLayout();
    }
    // The insets are returned as received; nothing is consumed here.
    return paramInsets;
  }

  /**
   * Requires kind 10, because the cache write below casts payload to a ConcurrentHashMap. Style
   * bits pick the closest file entry, and a family with no entries returns null.
   */
  public Typeface createFromFontInfo(Context paramContext, FontFamilyFilesResourceEntry paramEntry, Resources paramResources, int paramInt)
  {
    FontFileResourceEntry localEntry = (FontFileResourceEntry)findBestMatch(paramEntry.getEntries(), paramInt, 1);
    if (localEntry == null)
      return null;
    // Creates the typeface from the font file and, when that succeeds, caches it under its resource key.
    Typeface localTypeface = TypefaceCompat.createFromResourcesFontFile(paramContext, paramResources, localEntry.getResourceId(), localEntry.getFileName(), paramInt);
    long l = getNativeInstance(localTypeface);
    // A zero handle is never used as a key, so typefaces whose handle cannot be read are returned
    // uncached; the map links each handle back to its family entry.
    if (l != 0L)
      ((ConcurrentHashMap)this.payload).put(Long.valueOf(l), paramEntry);
    return localTypeface;
  }

  public Typeface createFromUris(Context paramContext, FontInfo[] paramArrayOfFont, int paramInt)
  {
    // Because the array is non-empty past this check, findBestFont returns an entry.
    if (paramArrayOfFont.length < 1)
      return null;
    FontInfo localFont = findBestFont(paramInt, paramArrayOfFont);
    InputStream localInputStream = null;
    try
    {
      localInputStream = paramContext.getContentResolver().openInputStream(localFont.getUri());
      Typeface localTypeface = createFromInputStream(paramContext, localInputStream);
      return localTypeface;
    }
    catch (IOException localIOException)
    {
      return null;
    }
    finally
    {
      TypefaceCompatUtil.closeQuietly(localInputStream);
    }
  }

  public Typeface createFromInputStream(Context paramContext, InputStream paramInputStream)
  {
    File localFile = TypefaceCompatUtil.getTempFile(paramContext);
    // Without a temp file there is nowhere to stage the bytes, so no typeface is built.
    if (localFile == null)
      return null;
    try
    {
      boolean bool = TypefaceCompatUtil.copyToFile(localFile, paramInputStream);
      Typeface localTypeface = null;
      // The typeface is built only when the copy reports success; a failed copy returns null.
      if (bool)
        localTypeface = Typeface.createFromFile(localFile.getPath());
      return localTypeface;
    }
    catch (RuntimeException localRuntimeException)
    {
      return null;
    }
    finally
    {
      // The temp file is deleted on every path, including success, once the typeface has been
      // created from it.
      localFile.delete();
    }
  }

  /**
   * Same temp-file route as createFromInputStream, but the bytes come from the resource paramInt1.
   */
  public Typeface createFromResource(Context paramContext, Resources paramResources, int paramInt1, String paramString, int paramInt2)
  {
    File localFile = TypefaceCompatUtil.getTempFile(paramContext);
    if (localFile == null)
      return null;
    try
    {
      boolean bool = TypefaceCompatUtil.copyToFile(localFile, paramResources, paramInt1);
      Typeface localTypeface = null;
      if (bool)
        localTypeface = Typeface.createFromFile(localFile.getPath());
      return localTypeface;
    }
    catch (RuntimeException localRuntimeException)
    {
      return null;
    }
    finally
    {
      localFile.delete();
    }
  }

  public CharSequence filterText(CharSequence paramCharSequence, int paramInt1, int paramInt2, boolean paramBoolean)
  {
    // No filtering: the text comes back unchanged whatever range and flag are passed.
    return paramCharSequence;
  }

  public FontInfo findBestFont(int paramInt, FontInfo[] paramArrayOfFont)
  {
    // Kind 0 makes findBestMatch read the elements as FontInfo.
    return (FontInfo)findBestMatch(paramArrayOfFont, paramInt, 0);
  }

  public void initEmoji()
  {
    ((l_2)this.payload).e();
  }

  /**
   * Selects a one-day range on the calendar, then narrows the pie fragment to the same day.
   */
  public final void setDate(Date paramDate)
  {
    ((CalendarFragment)this.payload).calendarView.setSelectedRange(paramDate, paramDate);
    ((CalendarFragment)this.payload).calendarView.refresh();
    UsagePieFragment localUsagePieFragment = ((CalendarFragment)this.payload).contentFragment;
    // Both ends use the same day index, giving a single-day range; it is stored before updateChart
    // so the chart reads the new bounds.
    int i = DateUtils.toDayIndex(paramDate);
    int j = DateUtils.toDayIndex(paramDate);
    localUsagePieFragment.startDay = i;
    localUsagePieFragment.endDay = j;
    ((CalendarFragment)this.payload).contentFragment.updateChart();
  }

  @Override
  public final String toString()
  {
    // Only kind 12 wraps the platform object's own string in ContentInfoCompat{...}; other kinds
    // use Object.toString.
    switch (this.kind)
    {
    default:
      return super.toString();
    case 12:
    }
    return "ContentInfoCompat{" + (ContentInfo)this.payload + "}";
  }
}
