/*
 * Handles a tap on one friend request's accept button by locking the button, showing its progress,
 * and posting the request id with the signed-in token; the outcome goes to a TaggedWrapper built
 * with tag 27 and this listener, through which it reaches the button and the request.
 */
package app.ui;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.b4_2;

import api.UserApiHandler;
import app.model.InvitationItem;
import app.wrapper.TaggedWrapper;

import de.halfreal.spezi.views.ProgressButton;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The accept button of a friend request row: sends the acceptance; TaggedWrapper kind 27 takes
 * the row off the list once it is accepted, or re-enables the button when it fails.
 */
public final class InviteClickListener implements View.OnClickListener {
    public final MultiTypeAdapter page;
    public final ProgressButton button;
    public final InvitationItem request;

    public InviteClickListener(MultiTypeAdapter page, ProgressButton button, InvitationItem request) {
        this.page = page;
        this.button = button;
        this.request = request;
    }

    @Override
    public void onClick(View v) {
        // Disabling the button before the request goes out keeps a second tap from sending the
        // acceptance twice.
        button.showProgress();
        button.setEnabled(false);
        b4_2 client = new b4_2(page.getContext());
        try {
            UserApiHandler task = new UserApiHandler(client, (Context) client.c, (String) client.d,
                    new TaggedWrapper(27, this), 7);
            JSONObject params = new JSONObject();
            params.put("id", request.id);
            // A null token is put as null, which removes the key from the JSONObject.
            params.put("token", b4_2.f((Context) client.c) == null ? null : b4_2.f((Context) client.c).token);
            params.put("app", ((Context) client.c).getPackageName());
            task.setParams(params);
            task.setShowToast(client.a);
            task.setShowErrorToast(client.b);
            task.execute("https://server.example/api/users/invitations/accept");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
