package app.ui;

import androidx.appcompat.widget.SearchView;

import app.apptimer.OnLoadMoreListener;

import cn.talbero.client.UcaSearchUserActivity;

/**
 * Submitting the query searches users from the first page (and closes the keyboard); reaching the
 * end of the results loads the next page.
 */
public final class SearchCloseListener implements SearchView.OnQueryTextListener, OnLoadMoreListener {
    public final UcaSearchUserActivity activity;

    public SearchCloseListener(UcaSearchUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.searchView.clearFocus();
        UcaSearchUserActivity.searchUsers(activity, true);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        return false;
    }

    @Override
    public void onLoadMore() {
        UcaSearchUserActivity.searchUsers(activity, false);
    }
}
