package app.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.apptimer.OnLoadMoreListener;

import cn.talbero.client.UcaFriendInvitationsActivity;

/**
 * Pull-to-refresh reloads the friend requests from the first page; reaching the end loads the
 * next page.
 */
public final class InvitationCallback implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {
    public final UcaFriendInvitationsActivity activity;

    public InvitationCallback(UcaFriendInvitationsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        activity.loadInvitations(true);
    }

    @Override
    public void onLoadMore() {
        activity.loadInvitations(false);
    }
}
