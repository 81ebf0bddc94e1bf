package cn.talbero.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.sqlite.SQLiteDatabase;

import androidx.appcompat.widget.b4_2;
import androidx.core.view.GravityCompat;
import androidx.test.core.app.ApplicationProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import api.HttpApi;
import app.model.ProfileUpdate;
import app.storage.AppRecordStore;
import app.storage.UsageDatabase;
import okhttp3.Response;
import server.StubServer;

/** What the Robolectric tests share: fake installed apps, the server stand-in, signing in, waiting for background work. */
public final class TestSupport {
    /** The password every test user is registered with unless a test picks another. */
    public static final String PASSWORD = "secret1";

    private TestSupport() {
    }

    private static Context context() {
        return ApplicationProvider.getApplicationContext();
    }

    // ---- fake installed apps

    /** A resolve answer naming one activity of a package. */
    public static ResolveInfo activityResolveInfo(String packageName, String activityName) {
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = activityName;
        return resolveInfo;
    }

    /** Makes the activity the phone's home screen (the app-table sync looks the home screen app up). */
    public static void setHomeScreen(String packageName, String activityName) {
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), activityResolveInfo(packageName, activityName));
    }

    /**
     * Installs a package (version 1.0) whose activity packageName.Main answers the category (launcher or home)
     * and the package's own launch intent; with no category, the package has no activity to start.
     */
    public static void installApp(String packageName, String label, String category) {
        ShadowPackageManager packageManager = shadowOf(context().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "1.0";
        info.firstInstallTime = 1000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.icon = android.R.drawable.sym_def_app_icon;
        info.applicationInfo.nonLocalizedLabel = label;
        packageManager.installPackage(info);
        if (category == null) return;
        ResolveInfo resolveInfo = activityResolveInfo(packageName, packageName + ".Main");
        resolveInfo.activityInfo.applicationInfo = info.applicationInfo;
        packageManager.addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(category), resolveInfo);
        packageManager.addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(packageName), resolveInfo);
    }

    // ---- the usage database

    /**
     * Opens the usage database, whose creation starts the app-table sync on its own thread, and waits (five
     * seconds at most) until the sync has written the phone's total row and the rows appSynced looks for.
     */
    public static SQLiteDatabase openDatabaseAndWaitForAppSync(Context context, Predicate<AppRecordStore> appSynced)
            throws InterruptedException {
        SQLiteDatabase database = UsageDatabase.getInstance(context).getReadableDatabase();
        AppRecordStore store = new AppRecordStore(context, 0);
        for (int i = 0; i < 100 && (store.getApp("cn.talbero.total") == null || !appSynced.test(store)); i++) {
            Thread.sleep(50);
        }
        return database;
    }

    // ---- waiting on the main looper

    /** Runs the main looper until the condition holds (requests run on background threads), a minute at most. */
    public static void waitUntil(BooleanSupplier condition) {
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

    // ---- the main screen

    /** Starts the main screen on the trend page of a package (as the notification's intent does). */
    public static MainActivity startMainOnTrend(String packageName) {
        Intent intent = new Intent(context(), MainActivity.class).putExtra("trend_app", packageName);
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Opens the drawer, picks the item and lets the drawer slide shut; whether the menu took the pick. */
    public static boolean pickFromDrawer(MainActivity activity, int navigationItemId) {
        activity.drawerLayout.openDrawer(GravityCompat.START, false);
        ShadowLooper.idleMainLooper();
        boolean picked = activity.navigationView.getMenu().performIdentifierAction(navigationItemId, 0);
        for (int i = 0; i < 100 && activity.drawerLayout.isDrawerVisible(GravityCompat.START); i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            activity.drawerLayout.computeScroll();
        }
        ShadowLooper.idleMainLooper();
        return picked;
    }

    // ---- the server stand-in

    /** Starts the server stand-in and points the app at it (system property server.url). */
    public static StubServer startServer() {
        StubServer server = StubServer.start();
        System.setProperty("server.url", server.url());
        return server;
    }

    /** Stops the server stand-in and clears the app's server address. */
    public static void stopServer(StubServer server) {
        server.stop();
        System.clearProperty("server.url");
    }

    /** Posts json to a path of the server the app is pointed at; the server's answer. */
    public static JSONObject postToServer(String path, String json) throws Exception {
        try (Response response = HttpApi.post("https://server.example" + path, new HashMap<>(), json)) {
            return new JSONObject(response.body().string());
        }
    }

    /** Registers the user on the server. */
    public static JSONObject register(String name, String password) throws Exception {
        return postToServer("/api/register", "{\"username\":\"" + name + "\",\"pwd\":\"" + password + "\"}");
    }

    /** Registers the user (password PASSWORD) and logs it in on the server, not on this phone: its id and token. */
    public static JSONObject registerAndLogInOnServer(String name) throws Exception {
        register(name, PASSWORD);
        return postToServer("/api/login", "{\"username\":\"" + name + "\",\"pwd\":\"" + PASSWORD + "\"}").getJSONObject("data");
    }

    /** Registers the user on the server, logs it in there and stores its profile on this phone, past the login screen. */
    public static void signInWithoutLoginScreen(String name) throws Exception {
        JSONObject profile = registerAndLogInOnServer(name);
        new b4_2(context()).save(ProfileUpdate.parse(profile.toString()));
    }

    /** Opens the login screen, fills in the name and password and taps the login button. */
    public static UcaLoginActivity submitLoginScreen(String name, String password) {
        UcaLoginActivity login = Robolectric.buildActivity(UcaLoginActivity.class).setup().get();
        login.usernameInput.setText(name);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
        return login;
    }

    /** Registers the user on the server and signs in through the login screen; the user's id. */
    public static int signIn(String name, String password) throws Exception {
        register(name, password);
        UcaLoginActivity login = submitLoginScreen(name, password);
        waitUntil(login::isFinishing);
        return b4_2.f(login).id;
    }

    /** Registers the user with PASSWORD and signs in through the login screen; the user's id. */
    public static int signIn(String name) throws Exception {
        return signIn(name, PASSWORD);
    }

    /** Swaps the stored session's token for one the server does not know; the stored profile. */
    public static ProfileUpdate expireStoredToken() {
        ProfileUpdate stale = b4_2.f(context());
        stale.token = "expired";
        new b4_2(context()).save(stale);
        return stale;
    }
}
