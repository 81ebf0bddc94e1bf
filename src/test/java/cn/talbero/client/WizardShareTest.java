/*
 * Drives the app's first-run wizard, the donate flow, the share entry points and the comment
 * editor through Robolectric, checking what each screen shows, stores and starts. Each test builds
 * its activity fresh and idles the main looper so that posted work and dialogs take effect. It
 * then clicks views and reads back dialogs, toasts, started intents and the default shared
 * preferences. The helpers find the latest dialog, the intent that started the wizard, a given
 * wizard page and its view, and a friends screen built against a server that cannot be reached.
 * Tests that need the usage database reset its singleton first, so each one reads only the state
 * it wrote itself.
 */
package cn.talbero.client;

import static cn.talbero.client.TestSupport.activityResolveInfo;
import static cn.talbero.client.TestSupport.setHomeScreen;
import static cn.talbero.client.TestSupport.signInWithoutLoginScreen;
import static cn.talbero.client.TestSupport.startMainOnTrend;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;

import app.storage.UsageDatabase;
import cn.talbero.client.wizard.WizardActivity;

/** The first-run wizard, the donate screens, sharing and the comment editor. */
@RunWith(RobolectricTestRunner.class)
public class WizardShareTest {

    /**
     * The application context that every helper builds intents, services and package entries from.
     * prefs is its default preference file, where the wizard records prefWizardFinished and where
     * tests plant values before a screen reads them.
     */
    private final Context ctx = ApplicationProvider.getApplicationContext();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(ctx);

    @Before
    public void freshDatabase() {
        // Drops the cached database so the next getInstance opens one for this test instead of
        // reusing an earlier test's instance.
        UsageDatabase.instance = null;
        // the app-table sync looks up the home screen app
        setHomeScreen("com.android.settings", "com.android.settings.Settings");
    }

    private static AlertDialog latestDialog() {
        // Idling first runs any posted show call, so the dialog returned is the one the last click
        // produced rather than an older one.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static String message(AlertDialog dialog) {
        // Throws if the dialog is null or has no message, so a missing dialog fails the test at
        // this point.
        return shadowOf(dialog).getMessage().toString();
    }

    /** Starts the main screen and returns what it started over itself, or null. */
    private static Intent startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        Intent started;
        // Drains the started-activity queue in order and returns the first intent whose explicit
        // component is the wizard. Implicit intents have no component and are skipped, so null
        // means the queue emptied without a wizard start.
        while ((started = shadowOf(main).getNextStartedActivity()) != null) {
            if (WizardActivity.class.getName().equals(started.getComponent() == null ? null : started.getComponent().getClassName())) {
                return started;
            }
        }
        return null;
    }

    private static WizardActivity wizardOnPage(int page) {
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Turning off smooth scrolling makes the page switch immediate. The following idle lets
        // that page's fragment create its view before pageView reads it.
        wizard.viewPager.setCurrentItem(page, false);
        ShadowLooper.idleMainLooper();
        return wizard;
    }

    private static View pageView(WizardActivity wizard, int page) {
        // Reaches into the adapter's page array. page must be 0 to 4, since the pager holds five
        // pages, and getView stays null until that page's fragment has been created.
        return ((wizardpages.WizardPagerAdapter) wizard.viewPager.getAdapter()).pages[page].getView();
    }

    @Test
    public void aFirstStartShowsTheWizardAndSkippingItLandsOnTheMainScreenForGood() {
        // On a first start no wizard flag is stored, so the main screen must start the wizard. The
        // intent it used is then replayed to build the wizard.
        Intent wizardIntent = startMain();
        assertNotNull(wizardIntent);
        WizardActivity wizard = Robolectric.buildActivity(WizardActivity.class, wizardIntent).setup().get();
        ShadowLooper.idleMainLooper();
        pageView(wizard, 0).findViewById(R.id.textview_skip_setup).performClick();
        AlertDialog confirm = latestDialog();
        assertTrue(message(confirm).startsWith("确定跳过设置向导吗？"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(wizard.isFinishing());
        assertTrue(prefs.getBoolean("prefWizardFinished", false));

        // Simulates a later cold start: with the database rebuilt, the stored flag alone must stop
        // the main screen from starting the wizard again.
        UsageDatabase.instance = null;
        assertNull(startMain());
    }

    @Test
    public void answeringNoToSkipKeepsTheWizardOpen() {
        WizardActivity wizard = wizardOnPage(0);
        pageView(wizard, 0).findViewById(R.id.textview_skip_setup).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(wizard.isFinishing());
        assertFalse(prefs.getBoolean("prefWizardFinished", false));
    }

    @Test
    public void tappingTheWelcomePageGoesOnAndBackStepsToThePreviousPage() {
        WizardActivity wizard = wizardOnPage(0);
        pageView(wizard, 0).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, wizard.viewPager.getCurrentItem());
        // Back arrives as a key-up on the second page, so it must step the pager from 1 back to 0
        // instead of finishing the wizard.
        wizard.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertEquals(0, wizard.viewPager.getCurrentItem());
        assertFalse(wizard.isFinishing());
    }

    @Test
    public void theAutoStartCheckTellsWhetherTheAppStartedSinceTheLastBoot() {
        WizardActivity wizard = wizardOnPage(1);
        View page = pageView(wizard, 1);
        page.findViewById(R.id.button_boot_check).performClick();
        // With no prefLastBootStartTime stored, the check reports failure. Storing the current
        // time below makes the same button report success.
        assertTrue(message(latestDialog()).startsWith("自启动验证结果：失败"));
        // the boot receiver notes when the app started after a boot
        prefs.edit().putLong("prefLastBootStartTime", System.currentTimeMillis()).commit();
        page.findViewById(R.id.button_boot_check).performClick();
        assertTrue(message(latestDialog()).startsWith("自启动验证结果：成功"));
    }

    @Test
    public void theAutoStartButtonFallsBackToTheAppDetailsOutsideMiui() {
        // Makes Robolectric refuse to start any intent that no activity resolves, so the settings
        // entry registered next is what lets the start succeed.
        shadowOf((android.app.Application) ctx).checkActivities(true);
        Intent details = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                android.net.Uri.fromParts("package", ctx.getPackageName(), null));
        shadowOf(ctx.getPackageManager()).addResolveInfoForIntent(details, settingsActivity());
        WizardActivity wizard = wizardOnPage(1);
        pageView(wizard, 1).findViewById(R.id.button_auto_start).performClick();
        Intent started = shadowOf(wizard).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // Uri.fromParts yields "package:" followed by the package name, so the details page opens
        // for this app.
        assertEquals("package:" + ctx.getPackageName(), started.getDataString());
    }

    private static android.content.pm.ResolveInfo settingsActivity() {
        // Points at the same settings component that setUp registers as the home screen.
        return activityResolveInfo("com.android.settings", "com.android.settings.Settings");
    }

    @Test
    public void theUsageAccessPageShowsTheStatusAfterReturningFromSettings() {
        // Usage access starts as ignored, so the status line reads "not allowed" when the page
        // first shows.
        AppOpsManager appOps = (AppOpsManager) ctx.getSystemService(Context.APP_OPS_SERVICE);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, ctx.getApplicationInfo().uid,
                ctx.getPackageName(), AppOpsManager.MODE_IGNORED);
        // The controller is kept, unlike in wizardOnPage, so the activity can later be driven
        // through a pause-to-resume cycle.
        ActivityController<WizardActivity> controller = Robolectric.buildActivity(WizardActivity.class).setup();
        WizardActivity wizard = controller.get();
        ShadowLooper.idleMainLooper();
        wizard.viewPager.setCurrentItem(2, false);
        ShadowLooper.idleMainLooper();
        View page = pageView(wizard, 2);
        TextView status = page.findViewById(R.id.text_usageaccess_status);
        assertEquals("● 目前状态：不允许", status.getText().toString());
        page.findViewById(R.id.button_usage_access).performClick();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, ctx.getApplicationInfo().uid,
                ctx.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // Replays the lifecycle of coming back from the settings screen. The status view read
        // earlier is the same instance, so its text changes only if the page refreshes on resume.
        controller.pause().stop().restart().start().resume();
        ShadowLooper.idleMainLooper();
        assertEquals("● 目前状态：允许", status.getText().toString());
    }

    @Test
    public void theNotificationPageShowsAToastAndATestNotificationWithTheBeep() {
        // This beep choice makes the notify button play the raw beep_short resource.
        prefs.edit().putString("prefLimitBeep", "beep_short").commit();
        // Registers a 300 ms duration with no preparation delay for that resource, so the shadow
        // player can load and play it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, android.net.Uri.parse(
                "android.resource://" + ctx.getPackageName() + "/raw/beep_short")), new ShadowMediaPlayer.MediaInfo(300, 0));
        java.util.List<MediaPlayer> players = new java.util.ArrayList<>();
        // Collects every player created; the last one is taken to be the beep started by the
        // notify button.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        WizardActivity wizard = wizardOnPage(3);
        View page = pageView(wizard, 3);
        page.findViewById(R.id.button_popup).performClick();
        assertEquals("弹出消息显示正常", ShadowToast.getTextOfLatestToast());
        page.findViewById(R.id.button_notify).performClick();
        NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // The test notification is posted under id 1001, and its content text is read through the
        // notification's shadow.
        assertEquals("状态栏通知显示正常",
                shadowOf(shadowOf(nm).getNotification(1001)).getContentText().toString());
        assertTrue(players.get(players.size() - 1).isPlaying());
        page.findViewById(R.id.button_app_details).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());
    }

    @Test
    public void theIntroPagesButtonFinishesTheWizard() {
        WizardActivity wizard = wizardOnPage(4);
        // Page 4 is the last one: the adapter holds five pages, indexed 0 to 4.
        assertEquals(5, wizard.viewPager.getAdapter().getCount());
        pageView(wizard, 4).findViewById(R.id.button_official_website).performClick();
        assertTrue(wizard.isFinishing());
        assertTrue(prefs.getBoolean("prefWizardFinished", false));
    }

    /**
     * Registers an activity of the package with a MAIN/LAUNCHER filter, so lookups for that
     * package's launch activity find it.
     */
    private void installLaunchable(String packageName, String activity) {
        android.content.ComponentName component = new android.content.ComponentName(packageName, activity);
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(ctx.getPackageManager());
        pm.addActivityIfNotPresent(component);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
    }

    @Test
    public void theSettingsDonateButtonLeadsToAQrCodeThatIsSavedAndOpensAlipay() {
        cn.talbero.client.pref.PrefsActivity prefsScreen =
                Robolectric.buildActivity(cn.talbero.client.pref.PrefsActivity.class).setup().get();
        prefsScreen.findViewById(R.id.help_button).performClick();
        Intent donate = shadowOf(prefsScreen).getNextStartedActivity();
        cn.talbero.common.donate.DonateActivity donateScreen =
                Robolectric.buildActivity(cn.talbero.common.donate.DonateActivity.class, donate).setup().get();
        // Picks the third amount. Choosing item 0 in the payment dialog must then pick the
        // matching QR code drawable, passed in the qrcode_resource_id extra.
        donateScreen.findViewById(R.id.donate_option_3).performClick();
        AlertDialog payChoice = latestDialog();
        shadowOf(payChoice).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        Intent qrcode = shadowOf(donateScreen).getNextStartedActivity();
        assertEquals(R.drawable.donate_qrcode_alipay_3, qrcode.getIntExtra("qrcode_resource_id", 0));

        // without the storage permission, showing the code and coming back to it ask for nothing
        ActivityController<cn.talbero.common.donate.DonateQrcodeActivity> denied =
                Robolectric.buildActivity(cn.talbero.common.donate.DonateQrcodeActivity.class, qrcode).setup();
        // A pause and resume replays a return to the screen. Neither this nor setup may request a
        // permission while storage access is missing.
        denied.pause().resume();
        assertEquals(null, shadowOf(denied.get()).getLastRequestedPermission());

        shadowOf((android.app.Application) ctx).grantPermissions(
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        installLaunchable("com.eg.android.AlipayGphone", "com.eg.android.AlipayGphone.AlipayLogin");
        ActivityController<cn.talbero.common.donate.DonateQrcodeActivity> qrController =
                Robolectric.buildActivity(cn.talbero.common.donate.DonateQrcodeActivity.class, qrcode).setup();
        cn.talbero.common.donate.DonateQrcodeActivity qrScreen = qrController.get();
        assertEquals("启动支付宝 >", qrScreen.payButton.getText().toString());
        // The click writes the code as a JPEG into the camera folder under DCIM; the payment app
        // is started after that.
        qrScreen.payButton.performClick();
        java.io.File saved = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_DCIM), "Camera/apptimer_donate.jpg");
        assertTrue(saved.length() > 0);
        // Advances the main looper clock by one second, so any delayed post that starts the
        // payment app has run before the started intent is read.
        ShadowLooper.idleMainLooper(1000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals("com.eg.android.AlipayGphone", shadowOf(qrScreen).getNextStartedActivity().getPackage());
        // back from paying, the saved code is cleared away
        qrController.pause().resume();
        assertFalse(saved.exists());
    }

    /** What WeChat sends back to the app's WXEntryActivity after a share. */
    private void wechatAnswers(int errCode) {
        // Builds the share response WeChat would return, with only errCode set, and serialises it
        // into the bundle the SDK carries.
        com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp resp = new com.tencent.mm.opensdk.modelmsg.SendMessageToWX.Resp();
        resp.errCode = errCode;
        android.os.Bundle bundle = new android.os.Bundle();
        resp.toBundle(bundle);
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = ctx.getPackageName();
        args.bundle = bundle;
        args.token = "com.tencent.mm.openapi.token";
        // The SDK delivers the response by starting an activity in the target package from the
        // given context, so the intent is taken from the application's started-activity queue.
        com.tencent.mm.opensdk.channel.MMessageActV2.send(ctx, args);
        Intent reply = shadowOf((android.app.Application) ctx).getNextStartedActivity();
        // Adds the token under wx_token_key, matching args.token, before the reply is handed to
        // the entry activity.
        reply.putExtra("wx_token_key", "com.tencent.mm.openapi.token");
        cn.talbero.client.wxapi.WXEntryActivity entry =
                Robolectric.buildActivity(cn.talbero.client.wxapi.WXEntryActivity.class, reply).setup().get();
        // The entry activity must handle the reply and finish straight away.
        assertTrue(entry.isFinishing());
    }

    /** The days the total trend chart spans, as the trend page loads them. */
    private static int trendChartDays() {
        // Rebuilds the database singleton so the trend page reads the rows and flags the test has
        // just written.
        UsageDatabase.instance = null;
        MainActivity main = startMainOnTrend("cn.talbero.total");
        app.ui.AppTrendFragment trend = (app.ui.AppTrendFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // trendStats is filled off the main thread, so this polls up to 200 times, idling 50 ms of
        // looper time and sleeping 20 ms of real time each round. If the stats never load, the
        // return line throws a NullPointerException.
        for (int i = 0; i < 200 && trend.trendStats == null; i++) {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        return trend.trendStats.chartDays;
    }

    @Test
    public void aWechatShareResultOfOkLiftsTheTrendCharts30DayCapAndACancelDoesNot() {
        // The record is dated 44 days back, so from that day through today inclusive the data
        // spans 45 days, more than the 30-day cap.
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.add(java.util.Calendar.DATE, -44);
        app.model.UsageRecord day = new app.model.UsageRecord();
        day.packageName = "com.example.chat";
        day.date = app.apptimer.DateUtils.formatCompactDate(first.getTime());
        // Hour -1 marks the whole-day row rather than a single hour's row.
        day.hour = -1;
        day.upTime = 60000;
        day.upCount = 1;
        day.cid = app.device.DeviceUtils.getClientId(ctx);
        // insertStat returns the new row id, which is positive when the insert succeeds.
        assertTrue(new app.storage.StatStore(ctx, 0).insertStat(day) > 0);

        wechatAnswers(com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL);
        assertEquals("分享操作已取消", ShadowToast.getTextOfLatestToast());
        // After a cancel the chart is still capped at 30 days. After a successful share it spans
        // all 45 days of data.
        assertEquals(30, trendChartDays());
        wechatAnswers(com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_OK);
        assertEquals(45, trendChartDays());
    }

    /** WeChat's signing certificate, which the open SDK checks before it sends anything to WeChat. */
    private static final String WECHAT_CERT =
            "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836" +
            "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c" +
            "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603" +
            "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365" +
            "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433" +
            "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713" +
            "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043" +
            "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263" +
            "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a" +
            "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6" +
            "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba" +
            "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302" +
            "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458" +
            "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9" +
            "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914" +
            "99";

    private UcaFriendsActivity friendsScreen() {
        // the list and the unread count fail fast on a closed port
        System.setProperty("server.url", "http://127.0.0.1:9");
        // The property is cleared in finally, after setup and one idle, so it never reaches other
        // tests, even when building the screen throws.
        try {
            UcaFriendsActivity friends = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
            ShadowLooper.idleMainLooper();
            return friends;
        } finally {
            System.clearProperty("server.url");
        }
    }

    @Test
    public void theFriendsScreenSharesTheAppToWechatFriends() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Signature(String) takes hex text. Putting this signature on an installed com.tencent.mm
        // package lets the SDK's check pass, so the share intent is sent.
        wechat.signatures = new android.content.pm.Signature[]{new android.content.pm.Signature(WECHAT_CERT)};
        shadowOf(ctx.getPackageManager()).installPackage(wechat);
        UcaFriendsActivity friends = friendsScreen();
        friends.headerView.findViewById(R.id.nearby_friends).performClick();
        ShadowLooper.idleMainLooper();
        // The share goes out as an explicit intent to the WeChat package, carrying the page URL
        // tagged from=wx_session.
        Intent sent = shadowOf(friends).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("http://www.share-site.example/?from=wx_session", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
        assertEquals(androidx.lifecycle.k_2.n(ctx), sent.getStringExtra("_wxobject_description"));
    }

    @Test
    public void theFriendsScreenSharesTheAppToQqFriends() {
        UcaFriendsActivity friends = friendsScreen();
        // find_friends starts the QQ share. No toast and no finish mean the share was handed over
        // without an error.
        friends.headerView.findViewById(R.id.find_friends).performClick();
        ShadowLooper.idleMainLooper();
        // the QQ SDK found its pages in the manifest and took the share (its stand-in answers cancel)
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(friends.isFinishing());
    }

    private static UcaCommentActivity commentEditor() {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UcaCommentActivity.class)
                .putExtra("target_id", "com.example.chat").putExtra("target_name", "Chat");
        return Robolectric.buildActivity(UcaCommentActivity.class, intent).setup().get();
    }

    @Test
    public void aCommentWithARatingAndASmileyIsSent() throws Exception {
        // The stub server answers the submit request. It is stopped in finally, so a failing
        // assertion does not leave it running.
        server.StubServer stub = TestSupport.startServer();
        try {
            // The comment is sent as the signed-in user ann.
            signInWithoutLoginScreen("ann");

            UcaCommentActivity editor = commentEditor();
            assertEquals("评论 - Chat", editor.getTitle().toString());
            editor.pictureButton.performClick();
            assertEquals(View.VISIBLE, editor.contentContainer.getVisibility());
            // The smiley panel offers 12 smileys in its grid.
            assertEquals(12, editor.gridView.getAdapter().getCount());
            editor.contentInput.setText("好用");
            // The cursor sits after the two typed characters, so the first smiley, [angry], is
            // inserted at the end: 好用 becomes 好用[angry].
            editor.contentInput.setSelection(2);
            editor.gridView.performItemClick(null, 0, 0);
            assertEquals("好用[angry]", editor.contentInput.getText().toString());
            editor.closeButton.performClick();
            assertEquals(View.GONE, editor.contentContainer.getVisibility());
            // Closing the smiley panel hides it and leaves the text input on screen.
            assertTrue(editor.contentInput.isShown());
            editor.ratingBar.setRating(4);
            editor.submitButton.performClick();
            // The submit runs in the background, so this polls up to 200 times until the editor
            // finishes. The result intent must then carry the sent comment with its text and a
            // rating of 4.
            for (int i = 0; i < 200 && !editor.isFinishing(); i++) {
                ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            assertTrue(editor.isFinishing());
            app.comment.Comment sent = shadowOf(editor).getResultIntent().getParcelableExtra("comment");
            assertEquals("好用[angry]", sent.content);
            assertEquals(4f, sent.rating, 0f);
        } finally {
            TestSupport.stopServer(stub);
        }
    }

    @Test
    public void leavingTheCommentEditorWithTextAsksFirst() {
        UcaCommentActivity editor = commentEditor();
        editor.contentInput.setText("写了一半");
        // The up button with unsent text must ask before leaving; only the positive answer
        // finishes the editor.
        shadowOf(editor).clickMenuItem(android.R.id.home);
        AlertDialog confirm = latestDialog();
        assertEquals("放弃已编辑的内容返回？", message(confirm));
        assertFalse(editor.isFinishing());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void theWeiboShareAsksForASignInFirstAndPreviewsTheTextOnceSignedIn() {
        cn.talbero.client.share.WeiboReqActivity share =
                Robolectric.buildActivity(cn.talbero.client.share.WeiboReqActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // the Weibo stand-in's sign-in is cancelled
        assertEquals("微博授权已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(share.isFinishing());

        // a token kept from an earlier Weibo sign-in
        ctx.getSharedPreferences("weibo_auth", Context.MODE_PRIVATE).edit().putString("token", "t0k")
                .putLong("expires_time", System.currentTimeMillis() + 3600000).commit();
        share = Robolectric.buildActivity(cn.talbero.client.share.WeiboReqActivity.class).setup().get();
        AlertDialog preview = latestDialog();
        // The preview message is the share text followed directly by the page URL tagged
        // from=weibo.
        assertEquals(androidx.lifecycle.k_2.n(ctx) + "http://www.share-site.example/?from=weibo", message(preview));
        preview.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(share.isFinishing());
    }
}
