package androidx.appcompat.widget;

import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.CheckBox;

import app.model.ActivityItem;
import app.model.ProfileUpdate;
import app.ui.MultiTypeAdapter;
import app.ui.RecordListFragment;
import cn.talbero.client.UcaFriendsActivity;
import cn.talbero.client.UcaUserProfileActivity;

/**
 * A click listener that carries what its click works on. Built as c_2(listener, view) it is a
 * hidden gesture: it hands the click on to listener, with the view it was built with, only on the
 * fifth tap within three seconds. Built as c_2(owner, kind, item) it
 * holds the screen (c) a dialog or list row belongs to; its click goes to the owner when the
 * owner is itself a click listener. Two kinds are rows of a MultiTypeAdapter (c) with their item
 * (d): 5 a friend's select checkbox (the user is picked or dropped as the box now shows), 6 the
 * sender's avatar in the activity feed (the sender's profile opens).
 */
public final class c_2 implements View.OnClickListener {
    public final View.OnClickListener a;
    public final int b;
    public final Object c;
    public final Object d;
    private int taps;
    private long firstTap;

    public c_2(View.OnClickListener listener, View view) {
        this.a = listener;
        this.b = -1;
        this.c = view;
        this.d = view;
    }

    public c_2(Object owner, int kind, Object item) {
        this.a = owner instanceof View.OnClickListener ? (View.OnClickListener) owner : null;
        this.b = kind;
        this.c = owner;
        this.d = item;
    }

    @Override
    public void onClick(View view) {
        switch (b) {
            case -1: {
                long now = SystemClock.uptimeMillis();
                if (taps == 0 || now - firstTap > 3000L) {
                    taps = 0;
                    firstTap = now;
                }
                if (++taps < 5) {
                    return;
                }
                taps = 0;
                break;
            }
            case 5: {
                UcaFriendsActivity friends = (UcaFriendsActivity) ((MultiTypeAdapter) c).host;
                ProfileUpdate user = (ProfileUpdate) d;
                if (((CheckBox) view).isChecked()) {
                    if (!friends.selectedUsers.contains(user)) {
                        friends.selectedUsers.add(user);
                    }
                } else {
                    friends.selectedUsers.remove(user);
                }
                return;
            }
            case 6: {
                RecordListFragment feed = (RecordListFragment) ((MultiTypeAdapter) c).host;
                feed.startActivity(new Intent(feed.getActivity(), UcaUserProfileActivity.class)
                        .putExtra("uid", ((ActivityItem) d).fromUserId));
                return;
            }
        }
        if (a != null) {
            a.onClick(b == -1 ? (View) d : view);
        }
    }
}
