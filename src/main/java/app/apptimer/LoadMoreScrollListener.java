/*
 * Fires the footer's load-more callback when a ListView scrolls to within one item of its end,
 * once per distinct last-visible position and not while a load is running.
 */
package app.apptimer;

import android.view.View;
import android.widget.AbsListView;

/**
 * Listens to scroll control in list.
 */
public final class LoadMoreScrollListener implements AbsListView.OnScrollListener {

	public int lastPosition;

	public final LoadMoreFooter footer;

	/**
	 * To construct.
	 * @param footer The footer that shows the loading bar
	 */
	public LoadMoreScrollListener(LoadMoreFooter footer) {

		this.footer = footer;
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem == 0)
			return;
		// For example, first 10, visible 8 and total 19 give 18 >= 18, so a load starts.
		boolean loadMore = firstVisibleItem + visibleItemCount >= totalItemCount - 1;

		if (!loadMore)
			return;
		if (!footer.enabled)
			return;
		if (footer.loading)
			return;
		// loading stays true until the footer's finishLoading clears it.
		if (lastPosition != view.getLastVisiblePosition()) {
			lastPosition = view.getLastVisiblePosition();
			footer.loadingBar.setVisibility(View.VISIBLE);
			footer.listener.onLoadMore();
			footer.loading = true;
		}
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
