/*
 * Drives the device list: pull-to-refresh and load-more both call loadDevices, and the result
 * comes back here as a page or an error. onDataLoaded appends the page, stops the spinner, and
 * uses lastPageIndex and the page count to decide whether the load-more footer stays on.
 */
package app.ui;

import api.PageCallback;

import app.apptimer.OnLoadMoreListener;

import app.compat2.ClickHandler;

import cn.talbero.client.UcaDevicesActivity;

import java.util.ArrayList;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class DevicesRefreshListener implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, PageCallback {

    public final UcaDevicesActivity activity;

    public DevicesRefreshListener(UcaDevicesActivity a) {
        activity = a;
    }

    @Override
    public final void onRefresh() {
        activity.loadDevices();
    }

    @Override
    public final void onError(String message) {
        // The spinner stops on failure too, and the message is shown over contentContainer with a
        // ClickHandler tied to this listener.
        activity.refreshLayout.setRefreshing(false);
        ClickHandler handler = new ClickHandler(5, this);
        androidx.lifecycle.k_2.y(activity, activity.contentContainer, message, handler);
    }

    @Override
    public final void onDataLoaded(ArrayList entries, api.PageInfo info) {
        activity.refreshLayout.setRefreshing(false);
        androidx.lifecycle.k_2.o(activity.contentContainer);

        // Entries are appended to what the adapter already holds.
        activity.deviceAdapter.addAll(entries);
        activity.deviceAdapter.notifyDataSetChanged();

        // For example, with info.pageCount = 3 the footer offers more while lastPageIndex is 0 or 1, and
        // shows the end at 2.
        activity.lastPageIndex++;
        // Loading is marked finished before the footer is enabled or disabled.
        activity.loadMoreHelper.finishLoading();

       int pageNumber = activity.lastPageIndex;
       int pageCount = info.pageCount;

        // More pages remain unless the last one was just loaded
        if (pageNumber < pageCount - 1) {
            activity.loadMoreHelper.enable();
        } else {
            activity.loadMoreHelper.disable();
        }
    }

    @Override
    public final void onLoadMore() {
        activity.loadDevices();
    }
}
