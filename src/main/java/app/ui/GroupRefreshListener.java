/*
 * Routes both list gestures into GroupListFragment.loadGroups: pull-to-refresh passes true to
 * reload from page 0, and load-more passes false to fetch pageIndex + 1.
 */
package app.ui;

import app.apptimer.OnLoadMoreListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * 小组列表的刷新监听：
 *  - 下拉刷新：重新加载
 *  - 加载更多：加载下一页
 */
public final class GroupRefreshListener implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener {

    public final GroupListFragment owner;

    public GroupRefreshListener(final GroupListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() { // pull-to-refresh
        owner.loadGroups(true);
    }

    @Override
    public void onLoadMore() { // scroll load more
        owner.loadGroups(false);
    }
}
