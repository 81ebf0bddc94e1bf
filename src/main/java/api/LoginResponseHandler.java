package api;

import android.content.Context;

import androidx.appcompat.widget.b4_2;

import app.apptimer.ApiTask;
import app.model.ProfileUpdate;

import org.json.JSONObject;

/**
 * The account sign-in request. The reply's "data" is the user's profile with its token; it is kept
 * as the signed-in account before the callback gets it.
 */
public class LoginResponseHandler extends ApiTask {
    public final b4_2 client;
    public final ResultCallback callback;

    public LoginResponseHandler(b4_2 client, Context context, String message, ResultCallback callback) {
        super(context, message, 1);
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        ProfileUpdate profile = ProfileUpdate.fromJson(result.optJSONObject("data"));
        client.save(profile);
        callback.onSuccess(profile);
    }

    @Override
    public void handleError(JSONObject result) {
        super.handleError(result);
        callback.onFailure(result.optString("msg"));
    }
}
