package cn.talbero.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;
import androidx.test.core.app.ApplicationProvider;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import api.HttpApi;
import app.storage.UsageDatabase;
import okhttp3.Response;
import server.StubServer;

/** Friends, users, groups and members, devices and comments against the server stand-in, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
        System.setProperty("server.url", server.url());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        System.clearProperty("server.url");
    }

    @Before
    public void fresh() {
        UsageDatabase.instance = null;
        // the app-table sync (run when the database is made) needs a home screen
        installApp("com.example.home", Intent.CATEGORY_HOME);
    }

    /** Runs the main looper until the condition holds (requests run on background threads). */
    private static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && !condition.getAsBoolean()) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        ShadowLooper.idleMainLooper();
        assertTrue(condition.getAsBoolean());
    }

    private static JSONObject call(String path, String json) throws Exception {
        try (Response r = HttpApi.post("https://server.example" + path, new HashMap<>(), json)) {
            return new JSONObject(r.body().string());
        }
    }

    /** Registers name on the server and logs it in there (not on this phone): its id and token. */
    private static JSONObject otherUser(String name) throws Exception {
        call("/api/register", "{\"username\":\"" + name + "\",\"pwd\":\"secret1\"}");
        return call("/api/login", "{\"username\":\"" + name + "\",\"pwd\":\"secret1\"}").getJSONObject("data");
    }

    /** Registers name on the server and signs in through the login screen; returns the user id. */
    private static int signIn(String name) throws Exception {
        call("/api/register", "{\"username\":\"" + name + "\",\"pwd\":\"secret1\"}");
        UcaLoginActivity login = Robolectric.buildActivity(UcaLoginActivity.class).setup().get();
        login.usernameInput.setText(name);
        login.passwordInput.setText("secret1");
        login.loginButton.performClick();
        await(login::isFinishing);
        return b4_2.f(login).id;
    }

    /** The next activity started with action, once one is. */
    private static Intent started(Activity activity, String action) {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(activity).getNextStartedActivity()) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String myToken() {
        return b4_2.f(ApplicationProvider.getApplicationContext()).token;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The row the list shows for its adapter position (headers skipped). */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static void clickItem(ListView list, int position) {
        int p = position + list.getHeaderViewsCount();
        list.performItemClick(row(list, position), p, list.getAdapter().getItemId(p));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The error view's retry text shown over container, or null. */
    private static View errorView(ViewGroup container) {
        return container.findViewWithTag("ui_error");
    }

    @Test
    public void aFriendRequestIsCountedAcceptedAndTheFriendListed() throws Exception {
        JSONObject bob = otherUser("bob");
        int me = signIn("alice");
        call("/api/users/friend", "{\"uid\":" + me + ",\"add\":true,\"msg\":\"hi alice\",\"token\":\"" + bob.getString("token") + "\"}");

        UcaFriendsActivity friends = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
        await(() -> friends.headerView.findViewById(R.id.message_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(friends.headerView, R.id.message_count));
        assertEquals(0, friends.adapter.getCount());

        friends.headerView.findViewById(R.id.refresh_friends).performClick();
        Intent next = shadowOf(friends).getNextStartedActivity();
        UcaFriendInvitationsActivity invitations = Robolectric.buildActivity(UcaFriendInvitationsActivity.class, next).setup().get();
        await(() -> invitations.adapter.getCount() == 1);
        View invitation = row(invitations.listView, 0);
        assertEquals("bob", text(invitation, R.id.label));
        assertEquals("验证消息：hi alice", text(invitation, R.id.remark_text));
        invitation.findViewById(R.id.invite_button).performClick();
        await(() -> invitations.adapter.getCount() == 0);
        assertEquals("添加成功", toast());

        UcaFriendsActivity again = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
        await(() -> again.adapter.getCount() == 1);
        assertEquals("bob", text(row(again.listView, 0), R.id.label));
        JSONArray onServer = call("/api/users/friends", "{\"token\":\"" + myToken() + "\"}").getJSONArray("data");
        assertEquals(bob.getInt("id"), onServer.getJSONObject(0).getInt("id"));
    }

    @Test
    public void aFoundUsersProfileShowsTheirContactsFollowsAndFeedAndTakesAFriendRequest() throws Exception {
        JSONObject erin = otherUser("erin");
        JSONObject carol = otherUser("carol");
        call("/api/modify", "{\"qq\":\"123456\",\"token\":\"" + carol.getString("token") + "\"}");
        call("/api/users/friend", "{\"uid\":" + erin.getInt("id") + ",\"add\":true,\"token\":\"" + carol.getString("token") + "\"}");
        signIn("dave");

        UcaFriendsActivity friends = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
        friends.headerView.findViewById(R.id.friend_invitations).performClick();
        UcaSearchUserActivity search = Robolectric.buildActivity(UcaSearchUserActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
        search.searchView.setQuery("car", true);
        await(() -> search.resultAdapter.getCount() == 1);
        assertEquals("carol", text(row(search.resultList, 0), R.id.label));
        clickItem(search.resultList, 0);

        UcaUserProfileActivity profile = Robolectric.buildActivity(UcaUserProfileActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        await(() -> profile.nameView.getText().toString().equals("carol"));
        assertEquals(View.VISIBLE, profile.followButton.getVisibility());

        ((View) profile.phoneView.getParent()).performClick();
        UcaUserContactActivity contact = Robolectric.buildActivity(UcaUserContactActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("123456", contact.qqText.getText().toString());

        profile.actionButton.performClick();
        UcaFollowsActivity follows = Robolectric.buildActivity(UcaFollowsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        await(() -> follows.adapter.getCount() == 1);
        assertEquals("erin", text(row(follows.listView, 0), R.id.label));

        profile.feedbackRow.performClick();
        UcaUserInfoflowActivity feed = Robolectric.buildActivity(UcaUserInfoflowActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        app.ui.RecordListFragment events = (app.ui.RecordListFragment) feed.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> events.adapter.getCount() == 2);
        assertEquals("carol关注了erin", text(row(events.listView, 0), R.id.event_text));
        assertEquals("carol更新了个人资料", text(row(events.listView, 1), R.id.event_text));

        profile.followButton.performClick();
        AlertDialog ask = dialog();
        EditText message = find(ask.getWindow().getDecorView(), EditText.class);
        assertEquals("我是dave", message.getText().toString());
        message.setText("我是dave, hi");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "添加成功，等待对方验证".equals(toast()));
        assertEquals(View.GONE, profile.followButton.getVisibility());
        JSONObject request = call("/api/users/invitations", "{\"token\":\"" + carol.getString("token") + "\"}").getJSONArray("data").getJSONObject(0);
        assertEquals("我是dave, hi", request.getString("remark"));
    }

    @Test
    public void aFriendsProfileEndsTheFriendship() throws Exception {
        JSONObject frank = otherUser("frank");
        int me = signIn("gina");
        call("/api/users/friend", "{\"uid\":" + me + ",\"add\":true,\"token\":\"" + frank.getString("token") + "\"}");
        call("/api/users/friend", "{\"uid\":" + frank.getInt("id") + ",\"add\":true,\"token\":\"" + myToken() + "\"}");

        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UcaUserProfileActivity.class).putExtra("uid", frank.getInt("id"));
        UcaUserProfileActivity profile = Robolectric.buildActivity(UcaUserProfileActivity.class, intent).setup().get();
        await(() -> profile.followerCountView.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, profile.blockButton.getVisibility());
        assertEquals(View.GONE, profile.followButton.getVisibility());
        profile.blockButton.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "取消成功".equals(toast()));
        assertEquals("0", profile.followerCountView.getText().toString());
        assertEquals(0, call("/api/users/friends", "{\"token\":\"" + myToken() + "\"}").getJSONArray("data").length());
    }

    @Test
    public void theGroupsPageListsAGroupJoinedByItsCodeAndOneCreatedHere() throws Exception {
        JSONObject ivan = otherUser("ivan");
        int groupId = call("/api/groups/create", "{\"name\":\"Runners\",\"data_long_1\":3600000,\"token\":\"" + ivan.getString("token") + "\"}")
                .getJSONObject("data").getInt("id");
        String code = call("/api/groups/invitation/create", "{\"group_id\":" + groupId + ",\"token\":\"" + ivan.getString("token") + "\"}").getString("data");
        signIn("hana");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.switchFragment(R.id.nav_groups, app.ui.GroupListFragment.class, null);
        ShadowLooper.idleMainLooper();
        app.ui.GroupListFragment page = (app.ui.GroupListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> page.emptyText.getVisibility() == View.VISIBLE);

        page.emptyText.performClick();
        AlertDialog join = dialog();
        find(join.getWindow().getDecorView(), EditText.class).setText(code.toLowerCase());
        join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> page.adapter.getCount() == 1);
        assertEquals("加入成功", toast());
        View row = row(page.listView, 0);
        assertEquals("Runners", text(row, R.id.label));
        assertEquals("2人", text(row, R.id.member_count));

        page.createButton.performClick();
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        UcaGroupActivity form = Robolectric.buildActivity(UcaGroupActivity.class, create.intent).setup().get();
        form.nameInput.setText("Walkers");
        form.durationInput.setText("30");
        form.saveButton.performClick();
        await(form::isFinishing);
        assertEquals("创建成功，可以邀请朋友加入了", toast());
        shadowOf(main).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(2, page.adapter.getCount());
        JSONArray mine = call("/api/groups/my", "{\"token\":\"" + myToken() + "\"}").getJSONArray("data");
        assertEquals("Walkers", mine.getJSONObject(1).getString("name"));
        assertEquals(1800000, mine.getJSONObject(1).getLong("data_long_1"));
    }

    @Test
    public void aGroupsMembersAreListedByDayAndOneIsAddedBeforeTheGroupIsRenamedAndLeft() throws Exception {
        JSONObject jack = otherUser("jack");
        int me = signIn("kate");
        call("/api/users/friend", "{\"uid\":" + me + ",\"add\":true,\"token\":\"" + jack.getString("token") + "\"}");
        call("/api/users/friend", "{\"uid\":" + jack.getInt("id") + ",\"add\":true,\"token\":\"" + myToken() + "\"}");
        JSONObject group = call("/api/groups/create", "{\"name\":\"Climbers\",\"token\":\"" + myToken() + "\"}").getJSONObject("data");

        Intent open = new Intent(ApplicationProvider.getApplicationContext(), UcaMembersActivity.class)
                .putExtra("group", app.model.GroupItem.fromJson(group));
        UcaMembersActivity members = Robolectric.buildActivity(UcaMembersActivity.class, open).setup().get();
        await(() -> members.memberAdapter.getCount() == 1);
        assertEquals("kate", text(row(members.memberList, 0), R.id.user_name));
        String yesterday = members.dateText.getText().toString();
        members.nextDayButton.performClick();
        await(() -> members.nextDayButton.getVisibility() == View.INVISIBLE);
        members.prevDayButton.performClick();
        await(() -> members.dateText.getText().toString().equals(yesterday));

        members.addButton.performClick();
        ShadowActivity.IntentForResult pick = shadowOf(members).getNextStartedActivityForResult();
        UcaFriendsActivity picker = Robolectric.buildActivity(UcaFriendsActivity.class, pick.intent).setup().get();
        await(() -> picker.adapter.getCount() == 1);
        clickItem(picker.listView, 0);
        shadowOf(picker).clickMenuItem(R.id.action_remind);
        assertTrue(picker.isFinishing());
        shadowOf(members).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        await(() -> members.memberAdapter.getCount() == 2);
        assertEquals(2, call("/api/groups/members", "{\"group_id\":" + group.getInt("id") + ",\"token\":\"" + myToken() + "\"}").getInt("count"));

        // an invitation: the code the server makes goes out in a QQ message
        members.addButton.performClick();
        ShadowActivity.IntentForResult invite = shadowOf(members).getNextStartedActivityForResult();
        UcaFriendsActivity sharing = Robolectric.buildActivity(UcaFriendsActivity.class, invite.intent).setup().get();
        sharing.headerView.findViewById(R.id.find_friends).performClick();
        shadowOf(members).receiveResult(invite.intent, Activity.RESULT_OK, shadowOf(sharing).getResultIntent());
        String message = started(members, Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT);
        String code = message.substring(message.lastIndexOf('：') + 1);
        JSONObject lucy = otherUser("lucy");
        assertTrue(call("/api/groups/join", "{\"invite_code\":\"" + code + "\",\"token\":\"" + lucy.getString("token") + "\"}").getBoolean("success"));

        shadowOf(members).clickMenuItem(R.id.rename_group);
        AlertDialog rename = dialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Hikers");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "修改成功".equals(toast()));
        assertEquals("Hikers", members.getTitle().toString());

        shadowOf(members).clickMenuItem(R.id.leave_group);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(members::isFinishing);
        assertEquals(0, call("/api/groups/my", "{\"token\":\"" + myToken() + "\"}").getInt("count"));
        JSONArray left = call("/api/groups/my", "{\"token\":\"" + jack.getString("token") + "\"}").getJSONArray("data");
        assertEquals("Hikers", left.getJSONObject(0).getString("name"));
    }

    @Test
    public void thePhoneSignedInIsListedAmongMyDevicesAndIsRenamedAndUnbound() throws Exception {
        signIn("lily");
        UcaDevicesActivity devices = Robolectric.buildActivity(UcaDevicesActivity.class).setup().get();
        await(() -> devices.deviceAdapter.getCount() == 1);
        assertEquals("未命名", text(row(devices.deviceList, 0), R.id.device_name));

        clickItem(devices.deviceList, 0);
        dialog().getListView().performItemClick(null, 0, 0);
        AlertDialog rename = dialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Lily手机");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> "名称修改成功".equals(toast()));
        assertEquals("Lily手机", text(row(devices.deviceList, 0), R.id.device_name));
        String clients = "{\"token\":\"" + myToken() + "\"}";
        assertEquals("Lily手机", call("/api/clients", clients).getJSONArray("data").getJSONObject(0).getString("name"));

        clickItem(devices.deviceList, 0);
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> devices.deviceAdapter.getCount() == 0);
        assertEquals("解除绑定成功", toast());
        assertEquals(0, call("/api/clients", clients).getInt("count"));
    }

    /** An installed app with a launcher (or home) activity. */
    private static void installApp(String pkg, String category) {
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(ApplicationProvider.getApplicationContext().getPackageManager());
        android.content.pm.PackageInfo info = new android.content.pm.PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = "Chat";
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        pm.installPackage(info);
        android.content.pm.ResolveInfo ri = new android.content.pm.ResolveInfo();
        ri.activityInfo = new android.content.pm.ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = info.applicationInfo;
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(category), ri);
        pm.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), ri);
    }

    /** An installed app, once the app table lists it, with minutes of use today. */
    private static void installAppUsedFor(String pkg, long millis) {
        installApp(pkg, Intent.CATEGORY_LAUNCHER);
        app.storage.AppRecordStore apps = new app.storage.AppRecordStore(ApplicationProvider.getApplicationContext(), 0);
        await(() -> apps.getApp(pkg) != null);
        app.model.UsageRecord today = new app.model.UsageRecord();
        today.packageName = pkg;
        today.date = app.apptimer.DateUtils.formatCompactDate(new java.util.Date());
        today.upTime = millis;
        today.cid = "test";
        new app.storage.StatStore(ApplicationProvider.getApplicationContext(), 0).insertStat(today);
    }

    private static View commentOption(int id) {
        View found = dialog().getWindow().getDecorView().findViewById(id);
        assertNotNull(found);
        return found;
    }

    @Test
    public void anAppsCommentsAreListedVotedOnRepliedToAndWritten() throws Exception {
        installAppUsedFor("com.example.chat", 20 * 60000L);
        JSONObject mike = otherUser("mike");
        for (int i = 1; i <= 20; i++) {
            call("/api/comments/create", "{\"target_id\":\"com.example.chat\",\"content\":\"old " + i + "\",\"token\":\"" + mike.getString("token") + "\"}");
        }
        call("/api/comments/create", "{\"target_id\":\"com.example.chat\",\"content\":\"great app\",\"rating\":4,\"token\":\"" + mike.getString("token") + "\"}");
        signIn("nina");
        Intent trend = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("trend_app", "com.example.chat");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, trend).setup().get();
        ShadowLooper.idleMainLooper();
        app.ui.AppTrendFragment page = (app.ui.AppTrendFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> page.commentAdapter.getCount() == 20);
        page.commentsTab.select();
        assertEquals("评论(21)", page.commentsTab.getText().toString());
        // scrolling to the end of the list loads the next page
        shadowOf(page.listView).getOnScrollListener().onScroll(page.listView, 15, 6, 21);
        await(() -> page.commentAdapter.getCount() == 21);
        assertEquals("old 1", ((app.comment.Comment) page.commentAdapter.getItem(20)).content);
        View first = row(page.listView, 0);
        assertEquals("mike", text(first, R.id.comment_user));
        assertEquals("great app", text(first, R.id.comment_text));

        first.performClick();
        commentOption(R.id.like).performClick();
        await(() -> "已赞同".equals(toast()));
        assertEquals("1", text(row(page.listView, 0), R.id.vote_count));
        String list = "{\"target_id\":\"com.example.chat\",\"token\":\"" + myToken() + "\"}";
        assertTrue(call("/api/comments", list).getJSONArray("data").getJSONObject(0).getBoolean("my_vote"));

        row(page.listView, 0).performClick();
        commentOption(R.id.reply).performClick();
        ShadowActivity.IntentForResult reply = shadowOf(main).getNextStartedActivityForResult();
        UcaCommentActivity replying = Robolectric.buildActivity(UcaCommentActivity.class, reply.intent).setup().get();
        assertEquals("回复mike的评论：", replying.replyHint.getText().toString());
        replying.contentInput.setText("thanks");
        replying.submitButton.performClick();
        await(replying::isFinishing);
        shadowOf(main).receiveResult(reply.intent, Activity.RESULT_OK, shadowOf(replying).getResultIntent());
        assertEquals("回复mike：thanks", text(row(page.listView, 0), R.id.comment_text));

        page.rateButton.performClick();
        ShadowActivity.IntentForResult write = shadowOf(main).getNextStartedActivityForResult();
        UcaCommentActivity writing = Robolectric.buildActivity(UcaCommentActivity.class, write.intent).setup().get();
        writing.ratingBar.setRating(5);
        writing.contentInput.setText("useful");
        writing.submitButton.performClick();
        await(writing::isFinishing);
        shadowOf(main).receiveResult(write.intent, Activity.RESULT_OK, shadowOf(writing).getResultIntent());
        assertEquals(23, page.commentAdapter.getCount());
        JSONObject mine = call("/api/comments", list).getJSONArray("data").getJSONObject(0);
        assertEquals("useful", mine.getString("content"));
        assertEquals(5, mine.getInt("rating"));
        assertEquals(20 * 60000L, mine.getLong("used_time"));
        assertTrue(call("/api/comments", list).getJSONArray("data").getJSONObject(1).getInt("reply_id") > 0);
    }

    /** The list's error view shows while the server is away; a tap on it loads the list again once it is back. */
    private static void retryLoads(ViewGroup container, BooleanSupplier loaded) {
        await(() -> errorView(container) != null);
        assertFalse(loaded.getAsBoolean());
        System.setProperty("server.url", server.url());
        errorView(container).performClick();
        await(loaded);
        assertEquals(null, errorView(container));
        System.setProperty("server.url", "http://127.0.0.1:1");
    }

    @Test
    public void eachListShowsALoadErrorWithRetryAndRetryLoadsIt() throws Exception {
        JSONObject olga = otherUser("olga");
        int me = signIn("paul");
        call("/api/users/friend", "{\"uid\":" + me + ",\"add\":true,\"token\":\"" + olga.getString("token") + "\"}");
        call("/api/users/friend", "{\"uid\":" + olga.getInt("id") + ",\"add\":true,\"token\":\"" + myToken() + "\"}");
        JSONObject group = call("/api/groups/create", "{\"name\":\"Readers\",\"token\":\"" + myToken() + "\"}").getJSONObject("data");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            UcaFriendsActivity friends = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
            retryLoads(friends.container, () -> friends.adapter.getCount() == 1);
            UcaFriendInvitationsActivity invitations = Robolectric.buildActivity(UcaFriendInvitationsActivity.class).setup().get();
            retryLoads(invitations.container, () -> invitations.adapter.getCount() == 1);
            UcaSearchUserActivity search = Robolectric.buildActivity(UcaSearchUserActivity.class).setup().get();
            search.searchView.setQuery("olga", true);
            retryLoads(search.rootContainer, () -> search.resultAdapter.getCount() == 1);
            UcaDevicesActivity devices = Robolectric.buildActivity(UcaDevicesActivity.class).setup().get();
            retryLoads(devices.contentContainer, () -> devices.deviceAdapter.getCount() == 1);
            Intent open = new Intent(main, UcaMembersActivity.class).putExtra("group", app.model.GroupItem.fromJson(group));
            UcaMembersActivity members = Robolectric.buildActivity(UcaMembersActivity.class, open).setup().get();
            retryLoads(members.container, () -> members.memberAdapter.getCount() == 1);
            main.switchFragment(R.id.nav_groups, app.ui.GroupListFragment.class, null);
            ShadowLooper.idleMainLooper();
            app.ui.GroupListFragment groups = (app.ui.GroupListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
            retryLoads(groups.rootLayout, () -> groups.adapter.getCount() == 1);
        } finally {
            System.setProperty("server.url", server.url());
        }
    }

    @Test
    public void writingACommentNeedsALoginAndTenMinutesOfUse() throws Exception {
        installAppUsedFor("com.example.chat", 5 * 60000L);
        Intent trend = new Intent(ApplicationProvider.getApplicationContext(), MainActivity.class).putExtra("trend_app", "com.example.chat");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, trend).setup().get();
        ShadowLooper.idleMainLooper();
        app.ui.AppTrendFragment page = (app.ui.AppTrendFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        await(() -> page.appInfoHolder != null);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the first-run wizard opened over the main screen
        }
        // with no comments yet, the comments tab's note offers to write the first one
        page.commentsTab.select();
        await(() -> page.commentEmptyFooter.getText().toString().equals("还没有人评论过"));
        page.commentEmptyFooter.performClick();
        AlertDialog askLogin = dialog();
        askLogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(UcaLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn("quinn");
        page.rateButton.performClick();
        assertEquals("使用Chat还不到10分钟，先不着急评价。", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theGroupsPageAsksForALoginAndThenLoadsMyGroups() throws Exception {
        JSONObject rita = otherUser("rita");
        call("/api/groups/create", "{\"name\":\"Swimmers\",\"token\":\"" + rita.getString("token") + "\"}");
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchFragment(R.id.nav_groups, app.ui.GroupListFragment.class, null);
        ShadowLooper.idleMainLooper();
        app.ui.GroupListFragment page = (app.ui.GroupListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        ViewGroup overlay = page.rootLayout.findViewWithTag("ui_not_login");
        assertNotNull(overlay);
        find(overlay, android.widget.Button.class).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        while (!toLogin.intent.getComponent().getClassName().equals(UcaLoginActivity.class.getName())) {
            toLogin = shadowOf(main).getNextStartedActivityForResult(); // past the first-run wizard
        }
        screen.pause().stop();
        UcaLoginActivity login = Robolectric.buildActivity(UcaLoginActivity.class, toLogin.intent).setup().get();
        login.usernameInput.setText("rita");
        login.passwordInput.setText("secret1");
        login.loginButton.performClick();
        await(login::isFinishing);
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        screen.restart().resume();
        await(() -> page.adapter.getCount() == 1);
        assertEquals(null, page.rootLayout.findViewWithTag("ui_not_login"));
        assertEquals("Swimmers", text(row(page.listView, 0), R.id.label));
    }
}
