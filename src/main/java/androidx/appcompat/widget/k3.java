package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import app.model.GroupItem;
import app.model.InvitationItem;
import app.model.MemberItem;
import app.model.ProfileUpdate;
import cn.talbero.client.UcaCommentActivity;
import cn.talbero.client.UcaFriendsActivity;
import cn.talbero.client.UcaMembersActivity;
import cn.talbero.client.UcaUserProfileActivity;

/**
 * The item click listener of the app's lists; kind tells the host:
 * 2 the comment editor's smiley grid (the smiley's text goes into the content at the cursor);
 * 3 follows, 4 friend invitations, 7 group members, 8 user search (the user's profile opens);
 * 5 friends (in select mode the user is picked or dropped, otherwise the profile opens).
 * Items are read through the list, so header and footer rows are skipped.
 */
public final class k3 implements AdapterView.OnItemClickListener {

    public final int kind;
    public final Object host;

    public k3(int kind, Object host) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        switch (kind) {
            case 2: {
                EditText input = ((UcaCommentActivity) host).contentInput;
                String smiley = (String) item;
                String text = input.getText().toString();
                int start = Math.max(input.getSelectionStart(), 0);
                input.setText(text.substring(0, start) + smiley + text.substring(start));
                input.setSelection(start + smiley.length());
                break;
            }
            case 6:
                if (item instanceof GroupItem) {
                    Fragment fragment = (Fragment) host;
                    fragment.startActivityForResult(new Intent(fragment.getActivity(), UcaMembersActivity.class)
                            .putExtra("group", (GroupItem) item), 1008);
                }
                break;
            case 4:
                if (item instanceof InvitationItem) {
                    openProfile(((InvitationItem) item).userId);
                }
                break;
            case 7:
                if (item instanceof MemberItem) {
                    openProfile(((MemberItem) item).userId);
                }
                break;
            case 5: {
                UcaFriendsActivity friends = (UcaFriendsActivity) host;
                if (item instanceof ProfileUpdate && friends.selectMode) {
                    ProfileUpdate user = (ProfileUpdate) item;
                    // Users picked before the list opened stay picked.
                    if (friends.initialSelection != null && friends.initialSelection.contains(user.id)) {
                        break;
                    }
                    if (!friends.selectedUsers.remove(user)) {
                        friends.selectedUsers.add(user);
                    }
                    friends.adapter.notifyDataSetChanged();
                    break;
                }
            }
            // fall through: outside select mode a friend row opens the profile
            default:
                if (item instanceof ProfileUpdate) {
                    openProfile(((ProfileUpdate) item).id);
                }
                break;
        }
    }

    private void openProfile(int uid) {
        Activity activity = (Activity) host;
        activity.startActivity(new Intent(activity, UcaUserProfileActivity.class).putExtra("uid", uid));
    }
}
