package androidx.appcompat.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import api.PageCallback;
import api.ListResponseHandler;
import api.ResultCallback;
import api.UserApiHandler;
import app.apptimer.ApiTask;
import app.model.ProfileUpdate;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user-center account (the app's own class under this name, not AndroidX): the signed-in
 * user's profile and token kept in prefs (f, h, save, j), and the requests made for that user.
 * An instance carries the settings of its requests: a shows the server's message toasts, b the
 * connection-error toasts, c is the context and d the progress message (null for none).
 */
public class b4_2 {
    public boolean a;
    public boolean b;
    public Context c;
    public String d;

    public b4_2(Context context) {
        this(context, true, true, null);
    }

    public b4_2(Context context, boolean showToast, boolean showErrorToast, String progressMessage) {
        this.a = showToast;
        this.b = showErrorToast;
        this.c = context;
        this.d = progressMessage;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("uca_account", Context.MODE_PRIVATE);
    }

    /** The signed-in user's profile (with its token), or null when nobody is signed in. */
    public static ProfileUpdate f(Context context) {
        String stored = prefs(context).getString("profile", null);
        return stored == null ? null : ProfileUpdate.parse(stored);
    }

    /** Whether a user is signed in. */
    public static boolean h(Context context) {
        ProfileUpdate profile = f(context);
        return profile != null && !TextUtils.isEmpty(profile.token);
    }

    /** Keeps profile as the signed-in user. */
    public void save(ProfileUpdate profile) {
        prefs(c).edit().putString("profile", profile.serialize()).commit();
    }

    /** Signs out: forgets the stored user, then tells callback (if any). */
    public void j(ResultCallback callback) {
        prefs(c).edit().remove("profile").commit();
        if (callback != null) {
            callback.onSuccess(null);
        }
    }

    static String token(Context context) {
        ProfileUpdate profile = f(context);
        return profile == null ? null : profile.token;
    }

    /** Loads page `page` of the devices bound to the account. */
    public void i(int page, PageCallback callback) {
        try {
            ListResponseHandler task = new ListResponseHandler(c, d, callback, 5);
            JSONObject params = new JSONObject();
            params.put("p", page);
            send(task, params, "https://accounts.service.example/api/clients");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Loads page `page` (of pageSize events) of user uid's activity feed. */
    public void d(int pageSize, int uid, int page, PageCallback callback) {
        try {
            ListResponseHandler task = new ListResponseHandler(c, d, callback, 9);
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("p", page);
            params.put("size", pageSize);
            send(task, params, "https://server.example/api/users/activities");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Sends a friend request to uid with message (add), or ends the friendship (!add). */
    public void a(int uid, boolean add, String message, ResultCallback callback) {
        try {
            UserApiHandler task = new UserApiHandler(this, c, d, callback, 15);
            JSONObject params = new JSONObject();
            params.put("uid", uid);
            params.put("add", add);
            params.put("msg", message);
            send(task, params, "https://server.example/api/users/friend");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Adds the account's token and the app to the request, and runs it with this client's toast flags. */
    private void send(ApiTask task, JSONObject params, String url) throws JSONException {
        params.put("token", token(c));
        params.put("app", c.getPackageName());
        task.setParams(params);
        task.setShowToast(a);
        task.setShowErrorToast(b);
        task.execute(url);
    }
}
