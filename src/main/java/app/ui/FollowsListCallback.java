/*
 * Serves one follows screen as both page-result receiver and scroll listener: onLoadMore asks the
 * activity for the next page, and onDataLoaded or onError ends that load, with onDataLoaded also
 * advancing activity.page and deciding whether further loads are allowed.
 */
package app.ui;

import android.view.View;

import api.PageInfo;

import api.PageCallback;
import app.apptimer.OnLoadMoreListener;

import cn.talbero.client.UcaFollowsActivity;

import java.util.ArrayList;

/**
 * Pages of the follows list: each loaded page is appended, and scrolling to the end asks for the
 * next one while pages remain.
 */
public final class FollowsListCallback implements PageCallback, OnLoadMoreListener {
    public final UcaFollowsActivity activity;

    public FollowsListCallback(UcaFollowsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadFollows();
    }

    @Override
    public void onError(String message) {
        activity.loadingView.setVisibility(View.GONE);
        activity.listController.finishLoading();
    }

    @Override
    public void onDataLoaded(ArrayList data, PageInfo pageInfo) {
        activity.loadingView.setVisibility(View.GONE);
        activity.adapter.addAll(data);
        activity.adapter.notifyDataSetChanged();
        activity.page++;
        activity.listController.finishLoading();
        // Load-more stays enabled only while the advanced page is below pageCount - 1; with
        // pageCount 3, reaching page 2 disables it.
        if (activity.page < pageInfo.pageCount - 1) {
            activity.listController.enable();
        } else {
            activity.listController.disable();
        }
    }
}
