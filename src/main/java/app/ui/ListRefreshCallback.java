/*
 * Serves a RecordListFragment both as its swipe-to-refresh and load-more listener and as the
 * page-load callback, with mode deciding how a response is applied. A refresh calls fetchPage on
 * the fragment, and onLoadMore requests the page after selectedIndex through b4_2.d with a fresh
 * instance in mode 2. In mode 2 a result is appended and selectedIndex advances; any other mode
 * replaces the rows and resets selectedIndex to 0. Both paths stop the loader before deciding
 * whether more pages remain.
 */
package app.ui;

import android.view.View;

import androidx.appcompat.widget.b4_2;
import api.PageInfo;

import api.PageCallback;
import app.apptimer.OnLoadMoreListener;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

public final class ListRefreshCallback implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, PageCallback {
    /**
     * 2 marks an appended page; any other value is handled as a full reload.
     */
    public final int mode;
    public final RecordListFragment owner;

    public ListRefreshCallback(RecordListFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.fetchPage();
    }

    @Override
    public void onError(String message) {
        switch (mode) {
            case 2:
                // A failed append only stops the loader, leaving the rows and selectedIndex as
                // they were, so the next load-more asks for the same page again.
                owner.scrollLoader.finishLoading();
                break;
            default:
                owner.swipeRefresh.setRefreshing(false);
                break;
        }
    }

    @Override
    public void onDataLoaded(ArrayList list, PageInfo pageInfo) {
        switch (mode) {
            case 2:
                owner.adapter.addAll(list);
                owner.adapter.notifyDataSetChanged();
                // Advanced only after a successful append, so it names the last page shown.
                owner.selectedIndex++;
                owner.scrollLoader.finishLoading();
                // Load-more stays enabled only while selectedIndex < pageInfo.pageCount - 1. With that
                // value 3, indices 0 and 1 enable it and 2 ends the list.
                if (owner.selectedIndex < pageInfo.pageCount - 1) {
                    owner.scrollLoader.enable();
                } else {
                    owner.scrollLoader.disable();
                }
                break;
            default:
                owner.swipeRefresh.setRefreshing(false);
                owner.emptyView.setVisibility(View.GONE);
                owner.adapter.clear();
                owner.adapter.addAll(list);
                owner.adapter.notifyDataSetChanged();
                owner.selectedIndex = 0;
                owner.scrollLoader.finishLoading();
                // After a reload selectedIndex is 0, so load-more stays on only when pageCount is
                // at least 2; a single page turns it off.
                if (owner.selectedIndex < pageInfo.pageCount - 1) {
                    owner.scrollLoader.enable();
                } else {
                    owner.scrollLoader.disable();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // The callback is always a new mode-2 instance whatever this instance's mode is, so
        // load-more results append.
        new b4_2(owner.getActivity()).d(
                owner.pageSize, owner.pageIndex, owner.selectedIndex + 1,
                new ListRefreshCallback(owner, 2));
    }
}
