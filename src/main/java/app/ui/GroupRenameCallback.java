package app.ui;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import api.UserApiHandler;
import app.compat2.TargetHandler;

import cn.talbero.client.UcaMembersActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buttons of the rename-group dialog (built with autoDismiss off). A blank name keeps the dialog
 * open; otherwise the group takes the new name and it is sent to the server, where TargetHandler
 * kind 11 closes the dialog once it is accepted.
 */
public final class GroupRenameCallback extends MaterialDialog.ButtonCallback {
    public final UcaMembersActivity activity;
    public final EditText input;

    public GroupRenameCallback(UcaMembersActivity activity, EditText input) {
        this.activity = activity;
        this.input = input;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        String name = input.getText().toString().trim();
        if (name.length() == 0) {
            Toast.makeText(activity, "名称不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.group.name = name;
        activity.setTitle(name);
        b4_2 client = new b4_2(activity);
        try {
            UserApiHandler task = new UserApiHandler(client, (Context) client.c, (String) client.d,
                    new TargetHandler(this, dialog, 11), 11);
            JSONObject params = new JSONObject();
            params.put("group_id", activity.group.id);
            params.put("name", name);
            params.put("token", b4_2.f((Context) client.c) == null ? null : b4_2.f((Context) client.c).token);
            params.put("app", ((Context) client.c).getPackageName());
            task.setParams(params);
            task.setShowToast(client.a);
            task.setShowErrorToast(client.b);
            task.execute("https://members.hub.example/api/groups/rename");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
