/*
 * Makes a span in a MultiTypeAdapter row open a profile screen when tapped, with the type code
 * fixing the target. Codes 2 and 4 open AppProfileActivity for the item's packageName. Codes 3 and
 * 6 open UcaUserProfileActivity for toUserId. Codes 0, 1, 5 and 7, and any other value, open it
 * for fromUserId. The adapter's host is cast to RecordListFragment, which supplies the activity
 * for each intent and starts it, so the span works only in adapters hosted by that fragment.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import app.model.ActivityItem;
import android.text.style.ClickableSpan;
import cn.talbero.client.AppProfileActivity;
import cn.talbero.client.UcaUserProfileActivity;

public final class ProfileNavigationListener extends ClickableSpan {
    /**
     * Fixes which field of item the tap uses: fromUserId, toUserId or packageName.
     */
    public final int type;

    /**
     * The ids are read from this object at click time, not when the span is built.
     */
    public final ActivityItem item;
    /**
     * Its host field, not the adapter itself, is the fragment that starts each screen.
     */
    public final MultiTypeAdapter owner;

    public ProfileNavigationListener(MultiTypeAdapter multiTypeAdapter, ActivityItem item, int i) {
        this.type = i;
        this.owner = multiTypeAdapter;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        switch (this.type) {
            // Cases 0, 1, 5 and 7 and the default are identical: each opens the profile for
            // fromUserId under the uid extra.
            case 0:
                Intent ownerProfile = new Intent(((RecordListFragment) owner.host).getActivity(), UcaUserProfileActivity.class);
                ownerProfile.putExtra("uid", item.fromUserId);
                ((RecordListFragment) owner.host).startActivity(ownerProfile);
                break;
            case 1:
                Intent followingProfile = new Intent(((RecordListFragment) owner.host).getActivity(), UcaUserProfileActivity.class);
                followingProfile.putExtra("uid", item.fromUserId);
                ((RecordListFragment) owner.host).startActivity(followingProfile);
                break;
            // Cases 2 and 4 are the only ones that open an app screen; they pass the package under
            // the app extra.
            case 2:
                Intent popularAppProfile2 = new Intent(((RecordListFragment) owner.host).getActivity(), AppProfileActivity.class);
                popularAppProfile2.putExtra("app", item.packageName);
                ((RecordListFragment) owner.host).startActivity(popularAppProfile2);
                break;
            // Cases 3 and 6 open the profile for toUserId instead.
            case 3:
                Intent followingProfile2 = new Intent(((RecordListFragment) owner.host).getActivity(), UcaUserProfileActivity.class);
                followingProfile2.putExtra("uid", item.toUserId);
                ((RecordListFragment) owner.host).startActivity(followingProfile2);
                break;
            case 4:
                Intent popularAppProfile3 = new Intent(((RecordListFragment) owner.host).getActivity(), AppProfileActivity.class);
                popularAppProfile3.putExtra("app", item.packageName);
                ((RecordListFragment) owner.host).startActivity(popularAppProfile3);
                break;
            case 5:
                Intent followingProfile3 = new Intent(((RecordListFragment) owner.host).getActivity(), UcaUserProfileActivity.class);
                followingProfile3.putExtra("uid", item.fromUserId);
                ((RecordListFragment) owner.host).startActivity(followingProfile3);
                break;
            case 6:
                Intent topicInfoProfile = new Intent(((RecordListFragment) owner.host).getActivity(), UcaUserProfileActivity.class);
                topicInfoProfile.putExtra("uid", item.toUserId);
                ((RecordListFragment) owner.host).startActivity(topicInfoProfile);
                break;
            case 7:
                Intent relationProfile = new Intent(((RecordListFragment) owner.host).getActivity(), UcaUserProfileActivity.class);
                relationProfile.putExtra("uid", item.fromUserId);
                ((RecordListFragment) owner.host).startActivity(relationProfile);
                break;
            default:
                Intent notifyProfile = new Intent(((RecordListFragment) owner.host).getActivity(), UcaUserProfileActivity.class);
                notifyProfile.putExtra("uid", item.fromUserId);
                ((RecordListFragment) owner.host).startActivity(notifyProfile);
                break;
        }
    }
}
