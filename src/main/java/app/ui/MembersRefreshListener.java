/*
 * Loads the members list from two gestures: pull-to-refresh calls loadMembers(true), and a
 * load-more request calls loadMembers(false).
 */
package app.ui;

import app.apptimer.OnLoadMoreListener;

import cn.talbero.client.UcaMembersActivity;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class MembersRefreshListener implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    public final UcaMembersActivity activity;

    public MembersRefreshListener(UcaMembersActivity a) {
        activity = a;
    }

    @Override
    public final void onRefresh() {
        activity.loadMembers(true);
    }

    @Override
    public final void onLoadMore() {
        activity.loadMembers(false);
    }
}
