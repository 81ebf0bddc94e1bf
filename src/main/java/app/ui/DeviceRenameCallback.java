/*
 * Validates a new device name from the rename dialog and sends it to the account service. A blank
 * name, or one longer than ten characters, shows a toast and leaves the dialog open. Otherwise the
 * dialog closes and a JSON body with the device cid, the new name, the session token and the
 * package name goes out through UserApiHandler. A TargetHandler that carries the new name receives
 * the response.
 */
package app.ui;

import android.content.Context;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.b4_2;

import app.compat2.TargetHandler;
import api.UserApiHandler;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceRenameCallback extends MaterialDialog.ButtonCallback {
    public final DeviceOptionsCallback owner;
    public final EditText nameInput;

    public DeviceRenameCallback(DeviceOptionsCallback owner, EditText et) {
        this.owner = owner;
        this.nameInput = et;
    }

    @Override
    public void onNegative(MaterialDialog dialog) {
        dialog.dismiss();
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        String text = this.nameInput.getText().toString();
        // trim applies only to the blank test. The length limit counts the raw text, so a
        // ten-letter name with one leading space is 11 characters and is rejected.
        if (text.trim().length() == 0) {
            Toast.makeText(this.owner.owner.activity, "名称不能为空", Toast.LENGTH_SHORT).show();
        } else if (text.length() > 10) {
            Toast.makeText(this.owner.owner.activity, "名称太长了", Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is dismissed before the request is built, so any later failure cannot
            // reopen it for editing.
            dialog.dismiss();
            b4_2 helper = new b4_2(this.owner.owner.activity);
            helper.d = this.owner.owner.activity.getString(2131755315);
            String deviceId = this.owner.device.cid;
            TargetHandler handler = new TargetHandler(this, text, 9);
            try {
                UserApiHandler api = new UserApiHandler(helper, (Context) helper.c, (String)helper.d, handler, 14);
                JSONObject body = new JSONObject();
                body.put("cid", deviceId);
                body.put("nick", text);
                // When b4_2.f returns null the token is null, and JSONObject.put with a null value
                // leaves the token key out of the body.
                body.put("token", b4_2.f((Context) helper.c) == null ? null : b4_2.f((Context) helper.c).token);
                body.put("app", ((Context) helper.c).getPackageName());
                api.setParams(body);
                api.setShowToast(helper.a);
                api.setShowErrorToast(helper.b);
                String url = "https://accounts.service.example/api/clients/modify";
                api.execute(new String[]{url});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
