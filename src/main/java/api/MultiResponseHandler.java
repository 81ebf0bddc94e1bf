package api;

import android.content.Context;

import androidx.appcompat.widget.b4_2;

import app.apptimer.ApiTask;

import org.json.JSONObject;

/**
 * A request whose reply carries nothing to read back (such as the password change): the callback
 * gets "data" (or null) on success and the message on failure.
 */
public class MultiResponseHandler extends ApiTask {
    public final b4_2 client;
    public final ResultCallback callback;

    public MultiResponseHandler(b4_2 client, Context context, String message, ResultCallback callback, int kind) {
        super(context, message, kind);
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onSuccess(JSONObject result) {
        callback.onSuccess(result.opt("data"));
    }

    @Override
    public void handleError(JSONObject result) {
        super.handleError(result);
        callback.onFailure(result.optString("msg"));
    }
}
