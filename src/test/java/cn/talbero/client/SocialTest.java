/*
 * End-to-end Robolectric tests of the social screens against a StubServer that is started once for
 * the class. A test seeds server state with postToServer using tokens from
 * registerAndLogInOnServer, signs the app in with signIn, builds screens with Robolectric, and
 * polls with waitUntil for asynchronous loads. Screens that return results are chained by hand:
 * the started intent is read from the shadow, the next activity is built from it, and its result
 * goes back through receiveResult. Outcomes are often confirmed by querying the server with the
 * token from myToken.
 */
package cn.talbero.client;

import static cn.talbero.client.TestSupport.installApp;
import static cn.talbero.client.TestSupport.postToServer;
import static cn.talbero.client.TestSupport.registerAndLogInOnServer;
import static cn.talbero.client.TestSupport.signIn;
import static cn.talbero.client.TestSupport.startMainOnTrend;
import static cn.talbero.client.TestSupport.waitUntil;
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

import java.util.function.BooleanSupplier;

import app.storage.UsageDatabase;
import server.StubServer;

/** Friends, users, groups and members, devices and comments against the server stand-in, through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    /**
     * Shared by all tests in the class; each test registers users under names that no other test
     * here uses.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // Started before any test runs; the AfterClass method stops it after the last one.
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @Before
    public void fresh() {
        // Clears the cached UsageDatabase so the next access builds one for this test.
        UsageDatabase.instance = null;
        // the app-table sync (run when the database is made) needs a home screen
        installApp("com.example.home", "Home", Intent.CATEGORY_HOME);
    }

    /** Registers the friend on the server, signs me in through the login screen and makes us friends: the friend's id and token. */
    private static JSONObject signInWithFriend(String me, String friend) throws Exception {
        JSONObject other = registerAndLogInOnServer(friend);
        int myId = signIn(me);
        postToServer("/api/users/friend", "{\"uid\":" + myId + ",\"add\":true,\"token\":\"" + other.getString("token") + "\"}");
        postToServer("/api/users/friend", "{\"uid\":" + other.getInt("id") + ",\"add\":true,\"token\":\"" + myToken() + "\"}");
        return other;
    }

    /** The next activity started with action, once one is. */
    private static Intent started(Activity activity, String action) {
        // A one-element array lets the lambda record the match, because locals it captures must be
        // effectively final.
        Intent[] found = new Intent[1];
        waitUntil(() -> {
            // Each call pops one started intent, and intents with other actions are discarded;
            // waitUntil repeats the poll until a matching one has been seen.
            for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null && found[0] == null; i = shadowOf(activity).getNextStartedActivity()) {
                if (action.equals(i.getAction())) found[0] = i;
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String myToken() {
        // Reads the token field of the object b4_2.f returns for the application context; the
        // tests send it as the signed-in user's credential.
        return b4_2.f(ApplicationProvider.getApplicationContext()).token;
    }

    private static String toast() {
        // Text of the most recent toast, which tests poll to tell when a request has finished.
        return ShadowToast.getTextOfLatestToast();
    }

    private static AlertDialog dialog() {
        // Returns the most recent dialog and fails the test unless it is showing, so callers never
        // act on a dismissed dialog.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return d;
    }

    private static <T extends View> T find(View v, Class<T> type) {
        // A depth-first, pre-order search that returns the first view of the given type, including
        // the start view itself, or null when none exists.
        if (type.isInstance(v)) return type.cast(v);
        // The instanceof test in the loop condition ends the loop at once for a leaf view.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    /** The row the list shows for its adapter position (headers skipped). */
    private static View row(ListView list, int position) {
        // Adds the header count because the list's own adapter counts headers first. The row is
        // built fresh with no convert view, so it reflects current adapter data but is not the
        // view on screen.
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    private static void clickItem(ListView list, int position) {
        // Example: with one header, adapter position 0 becomes list position 1, and the item id is
        // read at that same list position.
        int p = position + list.getHeaderViewsCount();
        // performItemClick invokes the list's item click listener as a tap would, with the freshly
        // built row passed as the clicked view.
        list.performItemClick(row(list, position), p, list.getAdapter().getItemId(p));
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The error view's retry text shown over container, or null. */
    private static View errorView(ViewGroup container) {
        // Error views are found anywhere under the container by the tag ui_error.
        return container.findViewWithTag("ui_error");
    }

    @Test
    public void aFriendRequestIsCountedAcceptedAndTheFriendListed() throws Exception {
        // Bob exists only on the server and sends Alice a request with the message "hi alice"
        // before any friends screen opens.
        JSONObject bob = registerAndLogInOnServer("bob");
        int me = signIn("alice");
        postToServer("/api/users/friend", "{\"uid\":" + me + ",\"add\":true,\"msg\":\"hi alice\",\"token\":\"" + bob.getString("token") + "\"}");

        UcaFriendsActivity friends = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
        // The pending-request badge in the header becomes visible once loading finishes; the
        // friend list stays empty until the request is accepted.
        waitUntil(() -> friends.headerView.findViewById(R.id.message_count).getVisibility() == View.VISIBLE);
        assertEquals("1", text(friends.headerView, R.id.message_count));
        assertEquals(0, friends.adapter.getCount());

        // This header item opens the invitations screen, and its started intent builds the next
        // activity.
        friends.headerView.findViewById(R.id.refresh_friends).performClick();
        Intent next = shadowOf(friends).getNextStartedActivity();
        UcaFriendInvitationsActivity invitations = Robolectric.buildActivity(UcaFriendInvitationsActivity.class, next).setup().get();
        waitUntil(() -> invitations.adapter.getCount() == 1);
        View invitation = row(invitations.listView, 0);
        assertEquals("bob", text(invitation, R.id.label));
        assertEquals("验证消息：hi alice", text(invitation, R.id.remark_text));
        // Accepting removes the invitation from the list and shows the success toast.
        invitation.findViewById(R.id.invite_button).performClick();
        waitUntil(() -> invitations.adapter.getCount() == 0);
        assertEquals("添加成功", toast());

        // A new friends screen reloads from the server and lists the accepted friend; the server's
        // own friend list confirms bob's id.
        UcaFriendsActivity again = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
        waitUntil(() -> again.adapter.getCount() == 1);
        assertEquals("bob", text(row(again.listView, 0), R.id.label));
        JSONArray onServer = postToServer("/api/users/friends", "{\"token\":\"" + myToken() + "\"}").getJSONArray("data");
        assertEquals(bob.getInt("id"), onServer.getJSONObject(0).getInt("id"));
    }

    @Test
    public void aFoundUsersProfileShowsTheirContactsFollowsAndFeedAndTakesAFriendRequest() throws Exception {
        // Carol sets a qq field and sends Erin a friend request, which later appear as a follow
        // and as two feed events; Dave is the signed-in viewer.
        JSONObject erin = registerAndLogInOnServer("erin");
        JSONObject carol = registerAndLogInOnServer("carol");
        postToServer("/api/modify", "{\"qq\":\"123456\",\"token\":\"" + carol.getString("token") + "\"}");
        postToServer("/api/users/friend", "{\"uid\":" + erin.getInt("id") + ",\"add\":true,\"token\":\"" + carol.getString("token") + "\"}");
        signIn("dave");

        UcaFriendsActivity friends = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
        // The friend_invitations header item opens user search.
        friends.headerView.findViewById(R.id.friend_invitations).performClick();
        UcaSearchUserActivity search = Robolectric.buildActivity(UcaSearchUserActivity.class, shadowOf(friends).getNextStartedActivity()).setup().get();
        // Of the names registered by these tests, only carol contains "car", so exactly one result
        // is expected.
        search.searchView.setQuery("car", true);
        waitUntil(() -> search.resultAdapter.getCount() == 1);
        assertEquals("carol", text(row(search.resultList, 0), R.id.label));
        clickItem(search.resultList, 0);

        UcaUserProfileActivity profile = Robolectric.buildActivity(UcaUserProfileActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
        waitUntil(() -> profile.nameView.getText().toString().equals("carol"));
        // Dave and carol are not friends, so the add-friend button shows.
        assertEquals(View.VISIBLE, profile.addFriendButton.getVisibility());

        ((View) profile.weekUseView.getParent()).performClick();
        // Clicking the parent of weekUseView opens the contact screen, which shows carol's qq
        // value.
        UcaUserContactActivity contact = Robolectric.buildActivity(UcaUserContactActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        assertEquals("123456", contact.qqText.getText().toString());

        profile.followsButton.performClick();
        // Follows lists erin, the target of carol's earlier request.
        UcaFollowsActivity follows = Robolectric.buildActivity(UcaFollowsActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        waitUntil(() -> follows.adapter.getCount() == 1);
        assertEquals("erin", text(row(follows.listView, 0), R.id.label));

        profile.feedRow.performClick();
        org.robolectric.android.controller.ActivityController<UcaUserInfoflowActivity> feedScreen =
                Robolectric.buildActivity(UcaUserInfoflowActivity.class, shadowOf(profile).getNextStartedActivity()).setup();
        // The feed is a RecordListFragment inside the activity's fragment_container.
        app.ui.RecordListFragment events = (app.ui.RecordListFragment) feedScreen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitUntil(() -> events.adapter.getCount() == 2);
        // Newest first: the follow event precedes the profile update that carol made before it.
        assertEquals("carol关注了erin", text(row(events.listView, 0), R.id.event_text));
        assertEquals("carol更新了个人资料", text(row(events.listView, 1), R.id.event_text));
        // turned (recreated), the screen holds one feed, still carol's
        feedScreen.recreate();
        // Exactly one fragment after recreation shows that the restored fragment was reused rather
        // than a second one being added.
        assertEquals(1, feedScreen.get().getSupportFragmentManager().getFragments().size());
        app.ui.RecordListFragment restored = (app.ui.RecordListFragment) feedScreen.get().getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        waitUntil(() -> restored.adapter.getCount() == 2);
        assertEquals("carol关注了erin", text(row(restored.listView, 0), R.id.event_text));

        profile.addFriendButton.performClick();
        // The request dialog is prefilled with a greeting built from the signed-in name; the
        // edited text is what the server stores as remark.
        AlertDialog ask = dialog();
        EditText message = find(ask.getWindow().getDecorView(), EditText.class);
        assertEquals("我是dave", message.getText().toString());
        message.setText("我是dave, hi");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "添加成功，等待对方验证".equals(toast()));
        // Once the request is sent the button hides, and carol's invitation list on the server
        // holds the edited remark.
        assertEquals(View.GONE, profile.addFriendButton.getVisibility());
        JSONObject request = postToServer("/api/users/invitations", "{\"token\":\"" + carol.getString("token") + "\"}").getJSONArray("data").getJSONObject(0);
        assertEquals("我是dave, hi", request.getString("remark"));
    }

    @Test
    public void aFriendsProfileEndsTheFriendship() throws Exception {
        // Gina is signed in and already friends with frank.
        JSONObject frank = signInWithFriend("gina", "frank");

        // Opens the profile directly by user id through the uid extra.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), UcaUserProfileActivity.class).putExtra("uid", frank.getInt("id"));
        UcaUserProfileActivity profile = Robolectric.buildActivity(UcaUserProfileActivity.class, intent).setup().get();
        // friendCountView shows frank's single friend once loaded, and a friend's profile offers
        // unfriend instead of add.
        waitUntil(() -> profile.friendCountView.getText().toString().equals("1"));
        assertEquals(View.VISIBLE, profile.unfriendButton.getVisibility());
        assertEquals(View.GONE, profile.addFriendButton.getVisibility());
        profile.unfriendButton.performClick();
        // Confirming sends the unfriend request; the count drops to 0 on screen, and gina's friend
        // list on the server is empty.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "取消成功".equals(toast()));
        assertEquals("0", profile.friendCountView.getText().toString());
        assertEquals(0, postToServer("/api/users/friends", "{\"token\":\"" + myToken() + "\"}").getJSONArray("data").length());
    }

    @Test
    public void theGroupsPageListsAGroupJoinedByItsCodeAndOneCreatedHere() throws Exception {
        JSONObject ivan = registerAndLogInOnServer("ivan");
        // Ivan creates the group with data_long_1 of 3600000 and then an invitation code for it.
        int groupId = postToServer("/api/groups/create", "{\"name\":\"Runners\",\"data_long_1\":3600000,\"token\":\"" + ivan.getString("token") + "\"}")
                .getJSONObject("data").getInt("id");
        String code = postToServer("/api/groups/invitation/create", "{\"group_id\":" + groupId + ",\"token\":\"" + ivan.getString("token") + "\"}").getString("data");
        signIn("hana");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // switchFragment shows the groups page directly; hana has no groups yet, so the empty text
        // appears and acts as the join entry.
        main.switchFragment(R.id.nav_groups, app.ui.GroupListFragment.class, null);
        ShadowLooper.idleMainLooper();
        app.ui.GroupListFragment page = (app.ui.GroupListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        waitUntil(() -> page.emptyText.getVisibility() == View.VISIBLE);

        page.emptyText.performClick();
        AlertDialog join = dialog();
        // The code is entered in lower case, so joining must accept it regardless of case.
        find(join.getWindow().getDecorView(), EditText.class).setText(code.toLowerCase());
        join.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> page.adapter.getCount() == 1);
        assertEquals("加入成功", toast());
        View row = row(page.listView, 0);
        assertEquals("Runners", text(row, R.id.label));
        // The member count counts ivan and hana.
        assertEquals("2人", text(row, R.id.member_count));

        page.createButton.performClick();
        // The create screen is started for a result, and its intent is kept so the result can be
        // delivered back later.
        ShadowActivity.IntentForResult create = shadowOf(main).getNextStartedActivityForResult();
        UcaGroupActivity form = Robolectric.buildActivity(UcaGroupActivity.class, create.intent).setup().get();
        form.nameInput.setText("Walkers");
        // The duration is entered in minutes: 30 reaches the server as data_long_1 of 1800000,
        // that is 30 × 60000.
        form.durationInput.setText("30");
        form.saveButton.performClick();
        waitUntil(form::isFinishing);
        assertEquals("创建成功，可以邀请朋友加入了", toast());
        // Delivering the form's result intent to main lets the groups page add the new group, so
        // the count is checked at once with no wait.
        shadowOf(main).receiveResult(create.intent, Activity.RESULT_OK, shadowOf(form).getResultIntent());
        assertEquals(2, page.adapter.getCount());
        JSONArray mine = postToServer("/api/groups/my", "{\"token\":\"" + myToken() + "\"}").getJSONArray("data");
        // The second of my groups is the one created here, after the joined one.
        assertEquals("Walkers", mine.getJSONObject(1).getString("name"));
        assertEquals(1800000, mine.getJSONObject(1).getLong("data_long_1"));
    }

    @Test
    public void aGroupsMembersAreListedByDayAndOneIsAddedBeforeTheGroupIsRenamedAndLeft() throws Exception {
        // Kate is signed in and friends with jack. She creates the group, so she is its only
        // member at first.
        JSONObject jack = signInWithFriend("kate", "jack");
        JSONObject group = postToServer("/api/groups/create", "{\"name\":\"Climbers\",\"token\":\"" + myToken() + "\"}").getJSONObject("data");

        Intent open = new Intent(ApplicationProvider.getApplicationContext(), UcaMembersActivity.class)
                .putExtra("group", app.model.GroupItem.fromJson(group));
        // The members screen gets the group as a GroupItem extra built from the server's JSON.
        UcaMembersActivity members = Robolectric.buildActivity(UcaMembersActivity.class, open).setup().get();
        waitUntil(() -> members.memberAdapter.getCount() == 1);
        assertEquals("kate", text(row(members.memberList, 0), R.id.user_name));
        // Saves the date text of the day the screen opens on; stepping forward until the next
        // button turns invisible and then back once must return to that text.
        String yesterday = members.dateText.getText().toString();
        members.nextDayButton.performClick();
        waitUntil(() -> members.nextDayButton.getVisibility() == View.INVISIBLE);
        members.prevDayButton.performClick();
        waitUntil(() -> members.dateText.getText().toString().equals(yesterday));

        members.addButton.performClick();
        // Add opens the friends screen for a result.
        ShadowActivity.IntentForResult pick = shadowOf(members).getNextStartedActivityForResult();
        UcaFriendsActivity picker = Robolectric.buildActivity(UcaFriendsActivity.class, pick.intent).setup().get();
        waitUntil(() -> picker.adapter.getCount() == 1);
        clickItem(picker.listView, 0);
        // After the friend's row is tapped, the action_remind menu item finishes the picker with
        // the choice. Delivering that result grows the member list to two, matching the server's
        // count.
        shadowOf(picker).clickMenuItem(R.id.action_remind);
        assertTrue(picker.isFinishing());
        shadowOf(members).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        waitUntil(() -> members.memberAdapter.getCount() == 2);
        assertEquals(2, postToServer("/api/groups/members", "{\"group_id\":" + group.getInt("id") + ",\"token\":\"" + myToken() + "\"}").getInt("count"));

        // an invitation: the code the server makes goes out in a QQ message
        members.addButton.performClick();
        // A second add again opens the friends screen; this time the find_friends header ends it
        // with a result that makes the members screen send an invitation.
        ShadowActivity.IntentForResult invite = shadowOf(members).getNextStartedActivityForResult();
        UcaFriendsActivity sharing = Robolectric.buildActivity(UcaFriendsActivity.class, invite.intent).setup().get();
        sharing.headerView.findViewById(R.id.find_friends).performClick();
        shadowOf(members).receiveResult(invite.intent, Activity.RESULT_OK, shadowOf(sharing).getResultIntent());
        // Waits for the ACTION_SEND intent. The code is whatever follows the last full-width colon
        // in its text.
        String message = started(members, Intent.ACTION_SEND).getStringExtra(Intent.EXTRA_TEXT);
        String code = message.substring(message.lastIndexOf('：') + 1);
        JSONObject lucy = registerAndLogInOnServer("lucy");
        // A new user joining with that code shows the shared code is valid.
        assertTrue(postToServer("/api/groups/join", "{\"invite_code\":\"" + code + "\",\"token\":\"" + lucy.getString("token") + "\"}").getBoolean("success"));

        // Renaming through the menu updates the screen title; leaving through the menu and
        // confirming finishes the screen.
        shadowOf(members).clickMenuItem(R.id.rename_group);
        AlertDialog rename = dialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Hikers");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "修改成功".equals(toast()));
        assertEquals("Hikers", members.getTitle().toString());

        shadowOf(members).clickMenuItem(R.id.leave_group);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(members::isFinishing);
        // Kate now has no groups, while jack, who was added earlier, still sees the group under
        // its new name.
        assertEquals(0, postToServer("/api/groups/my", "{\"token\":\"" + myToken() + "\"}").getInt("count"));
        JSONArray left = postToServer("/api/groups/my", "{\"token\":\"" + jack.getString("token") + "\"}").getJSONArray("data");
        assertEquals("Hikers", left.getJSONObject(0).getString("name"));
    }

    @Test
    public void thePhoneSignedInIsListedAmongMyDevicesAndIsRenamedAndUnbound() throws Exception {
        // opened before signing in, the screen asks for a login; back from it signed in, it lists the phone
        org.robolectric.android.controller.ActivityController<UcaDevicesActivity> screen =
                Robolectric.buildActivity(UcaDevicesActivity.class).setup();
        UcaDevicesActivity devices = screen.get();
        // Before sign-in, the content container carries a ui_not_login view.
        assertNotNull(devices.contentContainer.findViewWithTag("ui_not_login"));
        // Stopping the screen and restarting it after signIn mirrors leaving for the login screen
        // and coming back, so the lifecycle callbacks re-check the login.
        screen.pause().stop();
        signIn("lily");
        screen.restart().start().resume();
        assertEquals(null, devices.contentContainer.findViewWithTag("ui_not_login"));
        waitUntil(() -> devices.deviceAdapter.getCount() == 1);
        // The only device is this phone, shown with the default label until it is renamed.
        assertEquals("未命名", text(row(devices.deviceList, 0), R.id.device_name));

        clickItem(devices.deviceList, 0);
        // Item 0 of the options dialog is rename; a null view suffices because only the position
        // and id are passed on.
        dialog().getListView().performItemClick(null, 0, 0);
        AlertDialog rename = dialog();
        find(rename.getWindow().getDecorView(), EditText.class).setText("Lily手机");
        rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "名称修改成功".equals(toast()));
        assertEquals("Lily手机", text(row(devices.deviceList, 0), R.id.device_name));
        String clients = "{\"token\":\"" + myToken() + "\"}";
        // The server's client list confirms the new name.
        assertEquals("Lily手机", postToServer("/api/clients", clients).getJSONArray("data").getJSONObject(0).getString("name"));

        clickItem(devices.deviceList, 0);
        // Item 1 is unbind, confirmed in a second dialog; afterwards both the list and the
        // server's client count are zero.
        dialog().getListView().performItemClick(null, 1, 1);
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> devices.deviceAdapter.getCount() == 0);
        assertEquals("解除绑定成功", toast());
        assertEquals(0, postToServer("/api/clients", clients).getInt("count"));
    }

    @Test
    public void commentTimesAreLabelledByTheLocalDay() {
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        // The default time zone is JVM-wide, so it is fixed to GMT+08:00 for a stable local day
        // and restored in finally for later tests.
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+08:00"));
        try {
            java.util.Calendar midnight = java.util.Calendar.getInstance();
            // Only hour and minute are cleared; the current seconds and milliseconds remain, so
            // start lies within the first minute after midnight. start + 60000 is then still
            // today, and start - 60000 falls before midnight, on yesterday.
            midnight.set(java.util.Calendar.HOUR_OF_DAY, 0);
            midnight.set(java.util.Calendar.MINUTE, 0);
            long start = midnight.getTimeInMillis();
            assertTrue(app.apptimer.DateUtils.formatRelativeDay(new java.util.Date(start + 60000)).startsWith("今天 "));
            assertTrue(app.apptimer.DateUtils.formatRelativeDay(new java.util.Date(start - 60000)).startsWith("昨天 "));
        } finally {
            java.util.TimeZone.setDefault(zone);
        }
    }

    /** An installed app, once the app table lists it, with minutes of use today. */
    private static void installAppUsedFor(String pkg, long millis) {
        // The install triggers the app-table sync, and waitUntil polls AppRecordStore until the
        // package appears there.
        installApp(pkg, "Chat", Intent.CATEGORY_LAUNCHER);
        app.storage.AppRecordStore apps = new app.storage.AppRecordStore(ApplicationProvider.getApplicationContext(), 0);
        waitUntil(() -> apps.getApp(pkg) != null);
        // A stat row for today's compact date with upTime set to millis supplies the usage that
        // the comment checks read.
        app.model.UsageRecord today = new app.model.UsageRecord();
        today.packageName = pkg;
        today.date = app.apptimer.DateUtils.formatCompactDate(new java.util.Date());
        today.upTime = millis;
        today.cid = "test";
        new app.storage.StatStore(ApplicationProvider.getApplicationContext(), 0).insertStat(today);
    }

    private static View commentOption(int id) {
        // Looks the option up by id in the latest showing dialog and fails if that dialog lacks
        // it.
        View found = dialog().getWindow().getDecorView().findViewById(id);
        assertNotNull(found);
        return found;
    }

    @Test
    public void anAppsCommentsAreListedVotedOnRepliedToAndWritten() throws Exception {
        installAppUsedFor("com.example.chat", 20 * 60000L);
        JSONObject mike = registerAndLogInOnServer("mike");
        // Twenty older comments plus one rated comment make 21 in total, one more than the first
        // page loads.
        for (int i = 1; i <= 20; i++) {
            postToServer("/api/comments/create", "{\"target_id\":\"com.example.chat\",\"content\":\"old " + i + "\",\"token\":\"" + mike.getString("token") + "\"}");
        }
        postToServer("/api/comments/create", "{\"target_id\":\"com.example.chat\",\"content\":\"great app\",\"rating\":4,\"token\":\"" + mike.getString("token") + "\"}");
        signIn("nina");
        MainActivity main = startMainOnTrend("com.example.chat");
        ShadowLooper.idleMainLooper();
        app.ui.AppTrendFragment page = (app.ui.AppTrendFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // The first page holds 20 comments, newest first, while the tab title reports all 21.
        waitUntil(() -> page.commentAdapter.getCount() == 20);
        page.commentsTab.select();
        assertEquals("评论(21)", page.commentsTab.getText().toString());
        // scrolling to the end of the list loads the next page
        shadowOf(page.listView).getOnScrollListener().onScroll(page.listView, 15, 6, 21);
        waitUntil(() -> page.commentAdapter.getCount() == 21);
        // Index 20, the 21st item, is the oldest comment.
        assertEquals("old 1", ((app.comment.Comment) page.commentAdapter.getItem(20)).content);
        View first = row(page.listView, 0);
        assertEquals("mike", text(first, R.id.comment_user));
        assertEquals("great app", text(first, R.id.comment_text));

        // Tapping a row opens its options dialog, and like sends a vote; both the row's vote count
        // and the server's my_vote reflect it.
        first.performClick();
        commentOption(R.id.like).performClick();
        waitUntil(() -> "已赞同".equals(toast()));
        assertEquals("1", text(row(page.listView, 0), R.id.vote_count));
        String list = "{\"target_id\":\"com.example.chat\",\"token\":\"" + myToken() + "\"}";
        assertTrue(postToServer("/api/comments", list).getJSONArray("data").getJSONObject(0).getBoolean("my_vote"));

        row(page.listView, 0).performClick();
        // Reply starts UcaCommentActivity for a result, with a hint naming the author.
        commentOption(R.id.reply).performClick();
        ShadowActivity.IntentForResult reply = shadowOf(main).getNextStartedActivityForResult();
        UcaCommentActivity replying = Robolectric.buildActivity(UcaCommentActivity.class, reply.intent).setup().get();
        assertEquals("回复mike的评论：", replying.replyHint.getText().toString());
        replying.contentInput.setText("thanks");
        replying.submitButton.performClick();
        waitUntil(replying::isFinishing);
        // Delivering the reply's result makes row 0 show the reply text.
        shadowOf(main).receiveResult(reply.intent, Activity.RESULT_OK, shadowOf(replying).getResultIntent());
        assertEquals("回复mike：thanks", text(row(page.listView, 0), R.id.comment_text));

        page.rateButton.performClick();
        ShadowActivity.IntentForResult write = shadowOf(main).getNextStartedActivityForResult();
        UcaCommentActivity writing = Robolectric.buildActivity(UcaCommentActivity.class, write.intent).setup().get();
        // A new rated comment: the server stores its rating and the 20 minutes of use that
        // installAppUsedFor set up.
        writing.ratingBar.setRating(5);
        writing.contentInput.setText("useful");
        writing.submitButton.performClick();
        waitUntil(writing::isFinishing);
        shadowOf(main).receiveResult(write.intent, Activity.RESULT_OK, shadowOf(writing).getResultIntent());
        // 23 is the 21 loaded comments plus the reply plus the new comment.
        assertEquals(23, page.commentAdapter.getCount());
        JSONObject mine = postToServer("/api/comments", list).getJSONArray("data").getJSONObject(0);
        assertEquals("useful", mine.getString("content"));
        assertEquals(5, mine.getInt("rating"));
        assertEquals(20 * 60000L, mine.getLong("used_time"));
        // The server lists the new comment first and the reply second; the reply carries a
        // positive reply_id.
        assertTrue(postToServer("/api/comments", list).getJSONArray("data").getJSONObject(1).getInt("reply_id") > 0);
    }

    /** The list's error view shows while the server is away; a tap on it loads the list again once it is back. */
    private static void retryLoads(ViewGroup container, BooleanSupplier loaded) {
        // Expects server.url to point at a failing address, so the first load shows the error view
        // and leaves the list unloaded.
        waitUntil(() -> errorView(container) != null);
        assertFalse(loaded.getAsBoolean());
        // Pointing server.url back at the stub server before the tap lets the retry succeed and
        // remove the error view.
        System.setProperty("server.url", server.url());
        errorView(container).performClick();
        waitUntil(loaded);
        assertEquals(null, errorView(container));
        System.setProperty("server.url", "http://127.0.0.1:1");
    }

    @Test
    public void eachListShowsALoadErrorWithRetryAndRetryLoadsIt() throws Exception {
        // Paul is signed in, friends with olga and owns one group, so every list below expects
        // exactly one entry once loaded.
        JSONObject olga = signInWithFriend("paul", "olga");
        JSONObject group = postToServer("/api/groups/create", "{\"name\":\"Readers\",\"token\":\"" + myToken() + "\"}").getJSONObject("data");
        // MainActivity is built while the server is still reachable, before server.url is changed.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every screen built inside try starts against this url; finally restores the working one
        // even if an assertion fails.
        System.setProperty("server.url", "http://127.0.0.1:1");
        try {
            UcaFriendsActivity friends = Robolectric.buildActivity(UcaFriendsActivity.class).setup().get();
            retryLoads(friends.container, () -> friends.adapter.getCount() == 1);
            UcaFriendInvitationsActivity invitations = Robolectric.buildActivity(UcaFriendInvitationsActivity.class).setup().get();
            retryLoads(invitations.container, () -> invitations.adapter.getCount() == 1);
            UcaSearchUserActivity search = Robolectric.buildActivity(UcaSearchUserActivity.class).setup().get();
            // Search loads only after a query is submitted, so its error appears after setQuery.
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
        // Five minutes of use, below the ten minutes the rate button requires in this test.
        installAppUsedFor("com.example.chat", 5 * 60000L);
        MainActivity main = startMainOnTrend("com.example.chat");
        ShadowLooper.idleMainLooper();
        app.ui.AppTrendFragment page = (app.ui.AppTrendFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Waits until trendStats is set, meaning the page has finished loading.
        waitUntil(() -> page.trendStats != null);
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the first-run wizard opened over the main screen
        }
        // with no comments yet, the comments tab's note offers to write the first one
        page.commentsTab.select();
        waitUntil(() -> page.commentEmptyFooter.getText().toString().equals("还没有人评论过"));
        // While signed out, tapping the empty note asks for a login, and confirming starts
        // UcaLoginActivity.
        page.commentEmptyFooter.performClick();
        AlertDialog askLogin = dialog();
        askLogin.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals(UcaLoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        signIn("quinn");
        // Once signed in, the rate button checks usage first: with 5 minutes it shows a refusal
        // toast and starts no activity.
        page.rateButton.performClick();
        assertEquals("使用Chat还不到10分钟，先不着急评价。", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void theGroupsPageAsksForALoginAndThenLoadsMyGroups() throws Exception {
        JSONObject rita = registerAndLogInOnServer("rita");
        // Rita's group exists on the server before the app signs in as rita.
        postToServer("/api/groups/create", "{\"name\":\"Swimmers\",\"token\":\"" + rita.getString("token") + "\"}");
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        main.switchFragment(R.id.nav_groups, app.ui.GroupListFragment.class, null);
        ShadowLooper.idleMainLooper();
        app.ui.GroupListFragment page = (app.ui.GroupListFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // While signed out, the groups page shows a ui_not_login overlay whose button starts the
        // login.
        ViewGroup overlay = page.rootLayout.findViewWithTag("ui_not_login");
        assertNotNull(overlay);
        find(overlay, android.widget.Button.class).performClick();
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        // Intents for results are popped in start order, so earlier ones are skipped until the
        // login activity's intent is reached.
        while (!toLogin.intent.getComponent().getClassName().equals(UcaLoginActivity.class.getName())) {
            toLogin = shadowOf(main).getNextStartedActivityForResult(); // past the first-run wizard
        }
        // Main is paused and stopped while login is on top, so the later restart and resume run
        // its callbacks as on a return.
        screen.pause().stop();
        UcaLoginActivity login = Robolectric.buildActivity(UcaLoginActivity.class, toLogin.intent).setup().get();
        login.usernameInput.setText("rita");
        login.passwordInput.setText("secret1");
        // The login screen is driven through its own fields and button and finishes once sign-in
        // succeeds.
        login.loginButton.performClick();
        waitUntil(login::isFinishing);
        // The result carries no data; RESULT_OK and the following resume are what bring the page
        // to load rita's group.
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        screen.restart().resume();
        waitUntil(() -> page.adapter.getCount() == 1);
        assertEquals(null, page.rootLayout.findViewWithTag("ui_not_login"));
        assertEquals("Swimmers", text(row(page.listView, 0), R.id.label));
    }
}
