/*
 * Drives the login, register and my-profile screens in Robolectric and checks both what they show
 * and what the server then holds. Activities are built with Robolectric, and results pass between
 * them through shadowOf(...).receiveResult. Answers arrive asynchronously, so the tests poll with
 * waitUntil before they assert. One server is started for the whole class, so an account
 * registered in one test stays there for the rest, and each test signs in under its own user name.
 * The server's copy of a profile is read straight from its API rather than from the app's views.
 */
package cn.talbero.client;

import static cn.talbero.client.TestSupport.expireStoredToken;
import static cn.talbero.client.TestSupport.postToServer;
import static cn.talbero.client.TestSupport.register;
import static cn.talbero.client.TestSupport.signIn;
import static cn.talbero.client.TestSupport.submitLoginScreen;
import static cn.talbero.client.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.b4_2;
import androidx.test.core.app.ApplicationProvider;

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

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import api.HttpApi;
import app.storage.UsageDatabase;
import okhttp3.Response;
import server.StubServer;

/** Accounts and my profile against the server stand-in, reached through the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Shared by every test in the class and started once in startServer, so accounts and profile
     * edits pile up on it across tests.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.startServer();
    }

    @AfterClass
    public static void stopServer() {
        TestSupport.stopServer(server);
    }

    @Before
    public void fresh() {
        // Drops the database object left from an earlier test, so no handle opened there is reused
        // here.
        UsageDatabase.instance = null;
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Taps the profile row, types the value into the dialog that opens and confirms it. */
    private static void editProfileRow(TextView row, String value) {
        ((View) row.getParent()).performClick();
        // Fails here if tapping the row opened no visible dialog.
        AlertDialog d = dialog();
        input(d).setText(value);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Registers the user, signs in through the login screen and opens my profile. */
    private static UcaMyProfileActivity signInAndOpenMyProfile(String name) throws Exception {
        signIn(name, "secret1");
        return Robolectric.buildActivity(UcaMyProfileActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        return d;
    }

    /** The dialog's (first) text field. */
    private static EditText input(AlertDialog d) {
        // Searches the dialog's whole window, so the field is found however deeply the dialog's
        // layout nests it.
        return firstEditText(d.getWindow().getDecorView());
    }

    /**
     * Depth-first in child order: the first EditText met wins. A view that is neither an EditText
     * nor a group, or a group with none below it, gives null, so the caller moves on to the next
     * sibling.
     */
    private static EditText firstEditText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText found = firstEditText(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Reads the profile from the server's side, so an edit is checked where it was stored and not
     * only on screen.
     */
    private static JSONObject serverProfile(int uid) throws Exception {
        return postToServer("/api/users/profile", "{\"uid\":" + uid + "}").getJSONObject("data");
    }

    private static JSONObject serverProfile() throws Exception {
        // Uses the id field of what b4_2.f returns for the application context, so the profile
        // read is that of the account the app holds.
        return serverProfile(b4_2.f(ApplicationProvider.getApplicationContext()).id);
    }

    @Test
    public void registerThenLogInAndTheDrawerHeaderShowsTheName() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.avatar).performClick();
        // Tapping the drawer avatar starts activities for result. On a fresh install the first one
        // can be the wizard, so the loop below skips ahead to the login intent.
        ShadowActivity.IntentForResult toLogin = shadowOf(main).getNextStartedActivityForResult();
        while (!toLogin.intent.getComponent().getClassName().equals(UcaLoginActivity.class.getName())) {
            toLogin = shadowOf(main).getNextStartedActivityForResult(); // past the first-run wizard
        }
        UcaLoginActivity login = Robolectric.buildActivity(UcaLoginActivity.class, toLogin.intent).setup().get();

        login.registerButton.performClick();
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        // The register screen is built from the very intent the login screen sent, so its result
        // can be delivered back against that intent.
        UcaRegisterActivity register = Robolectric.buildActivity(UcaRegisterActivity.class, toRegister.intent).setup().get();
        register.accountInput.setText("alice");
        register.passwordInput.setText("secret1");
        register.confirmInput.setText("secret1");
        register.submitButton.performClick();
        // Registration answers asynchronously; the screen finishing is the sign that the server
        // accepted it.
        waitUntil(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

        // the registered name and password come back into the login form
        shadowOf(login).receiveResult(toRegister.intent, Activity.RESULT_OK, shadowOf(register).getResultIntent());
        assertEquals("alice", login.usernameInput.getText().toString());
        login.loginButton.performClick();
        waitUntil(login::isFinishing);
        assertEquals("登录成功", toast());
        assertTrue(b4_2.h(main));

        // Delivers the login result, with no data, to the main screen so it refreshes the drawer
        // header from the signed-in account.
        shadowOf(main).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
        assertEquals("alice", ((TextView) main.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndFreesTheForm() throws Exception {
        register("bob", "secret1");
        UcaLoginActivity login = submitLoginScreen("bob", "wrong1");
        // Right after submit the form is locked while the request is pending; it only unlocks once
        // the server's refusal arrives.
        assertFalse(login.usernameInput.isEnabled());
        waitUntil(() -> login.usernameInput.isEnabled());
        assertEquals("用户名或密码错误", toast());
        assertFalse(login.isFinishing());
        assertFalse(b4_2.h(login));
    }

    @Test
    public void eachProfileEditReachesTheServerAndTheScreen() throws Exception {
        UcaMyProfileActivity profile = signInAndOpenMyProfile("carol");
        assertEquals("carol", profile.userNameText.getText().toString());

        // Each pair is the server's field name and the value typed; rows below is aligned with it
        // by index, so both arrays must keep the same order.
        String[][] edits = {{"nick", "Carol C"}, {"intro", "hello"}, {"email", "carol@example.com"}, {"qq", "123456"}, {"phone", "13800000000"}};
        TextView[] rows = {profile.nickText, profile.introText, profile.emailText, profile.qqText, profile.phoneText};
        for (int i = 0; i < edits.length; i++) {
            TextView row = rows[i];
            String value = edits[i][1];
            editProfileRow(row, value);
            // Waiting for the screen first means the request has returned before the server is
            // asked for its copy.
            waitUntil(() -> row.getText().toString().equals(value));
            assertEquals(value, serverProfile().getString(edits[i][0]));
        }

        ((View) profile.genderText.getParent()).performClick();
        // Picks the second entry of the list; the screen should show 女 and the server store gender
        // code 2.
        dialog().getListView().performItemClick(null, 1, 1);
        waitUntil(() -> profile.genderText.getText().toString().equals("女"));
        assertEquals(2, serverProfile().getInt("gender"));
    }

    @Test
    public void aPasswordBreakingTheRulesIsRefusedBeforeAnyRequest() throws Exception {
        UcaMyProfileActivity profile = signInAndOpenMyProfile("dave");
        ((View) profile.passwordText.getParent()).performClick();
        AlertDialog d = dialog();
        // The three fields share one parent and are filled in order: current password, new
        // password, confirmation.
        ViewGroup fields = (ViewGroup) input(d).getParent();
        ((EditText) fields.getChildAt(0)).setText("secret1");
        ((EditText) fields.getChildAt(1)).setText("abcdefg");
        ((EditText) fields.getChildAt(2)).setText("abcdefg");
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("密码不能全部由字母组成", toast());
        assertTrue(d.isShowing());
        // The old password still logs in, so the all-letter password was refused in the app and
        // nothing changed on the server.
        assertTrue(postToServer("/api/login", "{\"username\":\"dave\",\"pwd\":\"secret1\"}").getBoolean("success"));

        ((EditText) fields.getChildAt(1)).setText("abc1234");
        ((EditText) fields.getChildAt(2)).setText("abc1234");
        // Same dialog, now with a password that has digits; this one should go through.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "密码修改成功".equals(toast()));
        assertTrue(postToServer("/api/login", "{\"username\":\"dave\",\"pwd\":\"abc1234\"}").getBoolean("success"));
    }

    @Test
    public void aPickedAvatarIsCroppedAndUploaded() throws Exception {
        UcaMyProfileActivity profile = signInAndOpenMyProfile("erin");
        ((View) profile.avatarImage.getParent()).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());

        // A 300 by 200 PNG is written to the cache and handed back as the picker's result, as if
        // the user had chosen it.
        File picture = new File(profile.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        // Only create() is run: the crop activity is expected to set RESULT_OK and its result
        // intent already during creation, which the next line asserts.
        Activity cropper = Robolectric.buildActivity(com.soundcloud.android.crop.CropImageActivity.class, crop.intent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());

        // Confirms the upload dialog that follows the crop.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> "上传头像成功".equals(toast()));
        // Fetches the avatar by the account's id; a 200 with a non-empty body shows the upload
        // stored an image.
        try (Response r = HttpApi.get("https://server.example/api/avatar?uid=" + b4_2.f(profile).id, new HashMap<>())) {
            assertEquals(200, r.code());
            assertTrue(r.body().bytes().length > 0);
        }
    }

    @Test
    public void logOutForgetsTheAccount() throws Exception {
        UcaMyProfileActivity profile = signInAndOpenMyProfile("frank");
        profile.logoutButton.performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the confirm button before the toast and the finishing state are
        // checked.
        ShadowLooper.idleMainLooper();
        assertEquals("退出成功", toast());
        assertTrue(profile.isFinishing());
        assertNull(b4_2.f(profile));
    }

    @Test
    public void aNotLoggedInAnswerSignsOutAndOpensTheLogin() throws Exception {
        signIn("gina", "secret1");
        // a token the server no longer knows
        app.model.ProfileUpdate stale = expireStoredToken();
        UcaMyProfileActivity profile = Robolectric.buildActivity(UcaMyProfileActivity.class).setup().get();
        editProfileRow(profile.nickText, "Gina");
        waitUntil(() -> !b4_2.h(profile));
        assertEquals("请先登录", toast());
        Intent next = shadowOf(profile).getNextStartedActivity();
        assertNotNull(next);
        assertEquals("cn.uca.login.ui", next.getAction());
        // The nick edit never reached the server: the profile still has the registered name as its
        // nick.
        assertEquals("gina", serverProfile(stale.id).getString("nick"));
    }

    @Test
    public void weiboLoginSaysWhenTheUserCancelsAndSignsInWithAStoredWeiboSession() {
        // Built without an intent, unlike the login screen in the first test.
        UcaLoginActivity login = Robolectric.buildActivity(UcaLoginActivity.class).setup().get();
        login.weiboButton.performClick();
        // With no stored Weibo session, the tap ends in the cancelled toast and the screen stays
        // open.
        ShadowLooper.idleMainLooper();
        assertEquals("微博授权已取消", toast());
        assertFalse(login.isFinishing());

        // a session an earlier Weibo authorization stored
        login.getSharedPreferences("weibo_auth", 0).edit().putString("token", "weibo-token").putString("uid", "10001")
                .putLong("expires_time", System.currentTimeMillis() + 3600000).commit();
        login.weiboButton.performClick();
        waitUntil(login::isFinishing);
        // The account name is built from the stored Weibo uid: uid 10001 gives weibo_10001.
        assertEquals("weibo_10001", b4_2.f(login).name);
    }
}
