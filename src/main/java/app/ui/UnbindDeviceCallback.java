/*
 * Runs when the unbind confirmation is accepted. It builds a JSON body with the device cid, the
 * session token and the package name, then sends it through UserApiHandler with a TaggedWrapper
 * holding this callback for the response. Only the positive button is handled here.
 */
package app.ui;

import android.content.Context;

import androidx.appcompat.widget.b4_2;

import api.UserApiHandler;
import app.wrapper.TaggedWrapper;

import com.afollestad.materialdialogs.MaterialDialog;

import org.json.JSONException;
import org.json.JSONObject;

public final class UnbindDeviceCallback extends MaterialDialog.ButtonCallback {
    public final DeviceOptionsCallback owner;

    public UnbindDeviceCallback(DeviceOptionsCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onPositive(MaterialDialog dialog) {
        DeviceOptionsCallback owner = this.owner;

        b4_2 helper = new b4_2(owner.owner.activity);
        helper.d = owner.owner.activity.getString(2131755315);
        String deviceId = owner.device.cid;
        TaggedWrapper wrapper = new TaggedWrapper(26, this);
        try {
            UserApiHandler api = new UserApiHandler(helper, (Context) helper.c,
                    (String) helper.d, wrapper, 13);
            JSONObject body = new JSONObject();
            body.put("cid", deviceId);
            // Without a b4_2.f result the token is null, and JSONObject.put with a null value
            // leaves the token key out of the body.
            String token = b4_2.f((Context) helper.c) == null ? null
                    : b4_2.f((Context) helper.c).token;
            body.put("token", token);
            body.put("app", ((Context) helper.c).getPackageName());

            String url = "https://accounts.service.example/api/clients/unbound";
            api.setParams(body);
            api.setShowToast(helper.a);
            api.setShowErrorToast(helper.b);
            api.execute(new String[]{url});
        }

        catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
