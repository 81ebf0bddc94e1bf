package api;

import android.content.Context;

import androidx.appcompat.widget.b4_2;

import app.apptimer.ApiTask;
import app.model.ProfileUpdate;

import org.json.JSONObject;

/**
 * A user-center request whose reply's "data" goes to the callback. kind 3 (a user's profile) gives
 * a ProfileUpdate, 4 (unread count) an Integer, 5 (Weibo sign-in) the signed-in user's profile,
 * which is also kept as the account; other kinds give "data" as it is (or null).
 */
public class UserApiHandler extends ApiTask {
    public final b4_2 client;
    public final ResultCallback callback;
    public final int kind;

    public UserApiHandler(b4_2 client, Context context, String message, ResultCallback callback, int kind) {
        super(context, message, kind);
        this.client = client;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject result) {
        switch (kind) {
            case 3:
                callback.onSuccess(ProfileUpdate.fromJson(result.optJSONObject("data")));
                break;
            case 4:
                callback.onSuccess(result.optInt("data"));
                break;
            case 5: {
                ProfileUpdate profile = ProfileUpdate.fromJson(result.optJSONObject("data"));
                client.save(profile);
                callback.onSuccess(profile);
                break;
            }
            default:
                callback.onSuccess(result.opt("data"));
                break;
        }
    }

    @Override
    public void handleError(JSONObject result) {
        super.handleError(result);
        callback.onFailure(result.optString("msg"));
    }
}
