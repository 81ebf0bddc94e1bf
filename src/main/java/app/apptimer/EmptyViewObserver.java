/*
 * Keeps an empty-state view and a RecyclerView in step, showing exactly one of them from the
 * adapter's item count whenever the adapter reports a change, an insertion or a removal.
 */
package app.apptimer;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Observer to toggle empty view and RecyclerView
 */
public final class EmptyViewObserver extends RecyclerView.AdapterDataObserver {
	public final RecyclerView recyclerView;
	public final View emptyView;

	/**
	 * Constructor
	 */
	public EmptyViewObserver(View emptyView, RecyclerView recyclerView) {

		this.recyclerView = recyclerView;
		this.emptyView = emptyView;
		// Applying the state at once gives correct visibility before any adapter event arrives.
		this.updateEmptyState();
	}

	@Override
	public final void onChanged() {
		this.updateEmptyState();
	}
	@Override
	public final void onItemRangeInserted(int positionStart, int itemCount) {
		this.updateEmptyState();
	}
	@Override
	public final void onItemRangeRemoved(int positionStart, int itemCount) {
		this.updateEmptyState();
	}

	public final void updateEmptyState() {
		// Nothing changes while emptyView or the adapter is null; a count of 0 shows emptyView and
		// hides the list, and any other count does the reverse.
		if (this.emptyView != null) {
			RecyclerView recyclerView = this.recyclerView;
			if (recyclerView.getAdapter() != null) {
				int adapterItemCount = recyclerView.getAdapter().getItemCount();
				boolean isEmpty = adapterItemCount == 0;
				this.emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
				recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
			}
		}
	}
}
