package app.apptimer;

/**
 * Interface for handling onLoadMore events
 */
public interface OnLoadMoreListener {
	/**
	 * Called when more items are needed to be loaded
	 * */
	void onLoadMore();
}
