package app.apptimer;

import android.view.Gravity;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * For showing progress on the footer of ListView when more items are loaded.
 */
public final class LoadMoreFooter {

	public final ProgressBar loadingBar;
	public final OnLoadMoreListener listener;
	public ListView listView;
	public boolean loading = false;
	public boolean enabled = false;

	/**
	 * Constructs the footer and attaches to the ListView. Note the
	 * ListView-Parent must be a LinearLayout. Will make the ListView fill up
	 * the parent.
	 *
	 * @param listView
	 *            The view which will show a progress bar when the onLoadMore
	 *            event is triggered.
	 * @param listener
	 *            The actual listener to handle loading more items of the list
	 */
	@SuppressWarnings("all")
	public LoadMoreFooter(ListView listView, OnLoadMoreListener listener) {

		this.listView = listView;
		this.listener = listener;

		loadingBar = new ProgressBar(listView.getContext(), null,
				android.R.attr.progressBarStyleSmall);
		loadingBar.setVisibility(View.GONE);

		// Modify layout to let listView fill the parent
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView
				.getLayoutParams();
		// The cast needs LinearLayout params on the list. Weight 1 lets the list take the
		// remaining space, so the bar added below stays on screen.
		lp.weight = 1;
		listView.setLayoutParams(lp);
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER); // Remove glow

		ViewParent parent = listView.getParent();
		// Checked after the layout params cast, which needs LinearLayout params anyway.
		if (!(parent instanceof LinearLayout))
			throw new RuntimeException("Parent must be a LinearLayout");

		LinearLayout.LayoutParams loadingBarLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout parentLinearLayout = (LinearLayout) parent;
		parentLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		// The bar is added last, so it sits under the list and is centred by the parent's gravity.
		parentLinearLayout.addView(loadingBar, loadingBarLayoutParams);
	}

	/** Start listening for scroll events. */
	public final void enable() {

		// Replaces any scroll listener already set on the list.
		enabled = true;
		((AbsListView) listView).setOnScrollListener(new LoadMoreScrollListener(this));
	}

	/** Stop loading more on scroll and hide the bar. */
	public final void disable() {

		loadingBar.setVisibility(View.GONE);
		// The scroll listener stays attached. Only the enabled flag stops further loads.
		enabled = false;
	}

	/** Stop the progress bar, continue waiting for scroll events. */
	public final void finishLoading() {

		loadingBar.setVisibility(View.GONE);
		// Clearing loading lets the next scroll near the end start another load.
		loading = false;
	}
}
