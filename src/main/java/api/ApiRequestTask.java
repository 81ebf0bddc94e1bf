package api;

import android.content.Context;

import androidx.appcompat.widget.b4_2;

import app.apptimer.ApiTask;
import app.model.GroupItem;

import org.json.JSONObject;

/**
 * A request about one item (target): kind 1 creates a group, and the id the server gave it is set
 * on the GroupItem before the callback gets it; other kinds (0, a comment vote) give the reply's
 * "data" (or null).
 */
public class ApiRequestTask extends ApiTask {
    public final b4_2 client;
    public final Object target;
    public final ResultCallback callback;
    public final int kind;

    public ApiRequestTask(b4_2 client, Context context, String message, ResultCallback callback, int kind) {
        this(client, context, message, null, callback, kind);
    }

    public ApiRequestTask(b4_2 client, Context context, String message, Object target, ResultCallback callback,
            int kind) {
        super(context, message, kind);
        this.client = client;
        this.target = target;
        this.callback = callback;
        this.kind = kind;
    }

    @Override
    public void onSuccess(JSONObject result) {
        if (kind == 1) {
            JSONObject data = result.optJSONObject("data");
            if (data != null) {
                ((GroupItem) target).id = data.optInt("id");
            }
            callback.onSuccess(target);
        } else {
            callback.onSuccess(result.opt("data"));
        }
    }

    @Override
    public void handleError(JSONObject result) {
        super.handleError(result);
        callback.onFailure(result.optString("msg"));
    }
}
