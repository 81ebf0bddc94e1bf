/*
 * Routes taps on another user's profile rows by the action number given at construction; each case
 * starts a new activity, carrying either the profile's contact fields or the viewed user's uid.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import cn.talbero.client.UcaFollowsActivity;
import cn.talbero.client.UcaUserContactActivity;
import cn.talbero.client.UcaUserInfoflowActivity;
import cn.talbero.client.UcaUserProfileActivity;

/**
 * Rows of another user's profile: 0 to 2 (gender, phone, email) open the user's contact details,
 * 3 (the action button) the users they follow, any other value their activity feed.
 */
public final class ProfileNavClickListener implements View.OnClickListener {
    public final UcaUserProfileActivity activity;
    public final int action;

    public ProfileNavClickListener(UcaUserProfileActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
            case 1:
            // Actions 0, 1 and 2 share one target: the contact screen gets qq, email and phone
            // from activity.profile, whichever row was tapped.
            case 2: {
                Intent intent = new Intent(activity, UcaUserContactActivity.class);
                intent.putExtra("qq", activity.profile.qq);
                intent.putExtra("email", activity.profile.email);
                intent.putExtra("phone", activity.profile.phone);
                activity.startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(activity, UcaFollowsActivity.class);
                // Both the follows and feed screens receive only activity.uid, under the extra
                // uid.
                intent.putExtra("uid", activity.uid);
                activity.startActivity(intent);
                break;
            }
            // Any action other than 0 to 3, including negative ones, lands here.
            default: {
                Intent intent = new Intent(activity, UcaUserInfoflowActivity.class);
                intent.putExtra("uid", activity.uid);
                activity.startActivity(intent);
                break;
            }
        }
    }
}
