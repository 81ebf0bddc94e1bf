/*
 * Sends a quit request for the members screen's group when the confirm button is pressed, acting
 * itself as the result callback so that a success shows a toast and closes the screen with
 * RESULT_OK.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import api.ResultCallback;
import api.UserApiHandler;

import cn.talbero.client.UcaMembersActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Confirming "leave this group" sends it to the server; once it is accepted the members screen
 * closes with RESULT_OK, so the group list reloads.
 */
public final class GroupExitCallback extends MaterialDialog.ButtonCallback implements ResultCallback {
    public final UcaMembersActivity activity;

    public GroupExitCallback(UcaMembersActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        b4_2 client = new b4_2(activity);
        try {
            // The handler reports back to this object; 10 is the kind it is given for this
            // request.
            UserApiHandler task = new UserApiHandler(client, (Context) client.c, (String) client.d, this, 10);
            JSONObject params = new JSONObject();
            params.put("group_id", activity.group.id);
            // When b4_2.f gives null the token is put as null, which org.json's put treats as
            // removing the key, so the request then carries no token.
            params.put("token", b4_2.f((Context) client.c) == null ? null : b4_2.f((Context) client.c).token);
            params.put("app", ((Context) client.c).getPackageName());
            task.setParams(params);
            task.setShowToast(client.a);
            task.setShowErrorToast(client.b);
            task.execute("https://members.hub.example/api/groups/quit");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSuccess(Object result) {
        Toast.makeText(activity, "已退出小组", Toast.LENGTH_SHORT).show();
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
