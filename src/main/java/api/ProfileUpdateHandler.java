package api;

import android.content.Context;

import androidx.appcompat.widget.b4_2;

import app.apptimer.ApiTask;
import app.model.ProfileUpdate;

import org.json.JSONObject;

/**
 * Sends the edited profile of the signed-in user. Once the server accepts it, the edited profile
 * (keeping the current token) becomes the stored account, and the callback gets it.
 */
public class ProfileUpdateHandler extends ApiTask {
    public final b4_2 client;
    public final ProfileUpdate profile;
    public final ResultCallback callback;

    public ProfileUpdateHandler(b4_2 client, Context context, String message, ProfileUpdate profile,
            ResultCallback callback, int kind) {
        super(context, message, kind);
        this.client = client;
        this.profile = profile;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        ProfileUpdate current = b4_2.f(context);
        if (current != null) {
            profile.token = current.token;
        }
        client.save(profile);
        callback.onSuccess(profile);
    }

    @Override
    public void handleError(JSONObject result) {
        super.handleError(result);
        callback.onFailure(result.optString("msg"));
    }
}
