/*
 * Routes clicks on the profile screen by the action fixed at construction. 0 opens the friends
 * screen, 1 asks the system for an image picker, and any other value opens the devices screen.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import cn.talbero.client.UcaDevicesActivity;
import cn.talbero.client.UcaFriendsActivity;
import cn.talbero.client.UcaMyProfileActivity;

public final class MyProfileClickListener implements View.OnClickListener {
    public final int action;
    public final UcaMyProfileActivity activity;

    public MyProfileClickListener(UcaMyProfileActivity activity, int action) {
        this.action = action;
        this.activity = activity;

    }

    @Override
    public void onClick(View view) {
        UcaMyProfileActivity activity = this.activity;
        switch (this.action) {
            case 0:
                Intent intent = new Intent(activity, UcaFriendsActivity.class);
                activity.startActivity(intent);
                return;
            case 1:
                try {
                    Intent intent1 = new Intent("android.intent.action.GET_CONTENT").setType("image/*");
                    // The picked image comes back to the activity's onActivityResult under request
                    // code 9162. If no app handles GET_CONTENT, a toast is shown instead of
                    // failing.
                    activity.startActivityForResult(intent1, 9162);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, 2131755056, Toast.LENGTH_SHORT).show();
                }
                return;
            default:
                Intent intent2 = new Intent(activity, UcaDevicesActivity.class);
                activity.startActivity(intent2);
        }
    }
}
