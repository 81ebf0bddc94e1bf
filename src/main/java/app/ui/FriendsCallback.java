package app.ui;

import android.view.View;
import android.widget.TextView;

import api.ResultCallback;
import app.apptimer.OnLoadMoreListener;
import cn.talbero.client.UcaFriendsActivity;

import cn.talbero.client.R;

import refresh.RefreshCallback;

/**
 * Routes refresh, load-more and unread-count results to the friends activity. Loading and paging
 * pass opposite flags to loadFriends.
 */
public final class FriendsCallback implements RefreshCallback, OnLoadMoreListener, ResultCallback
{
	public final UcaFriendsActivity activity;

	public FriendsCallback(UcaFriendsActivity ucaFriendsActivity)
	{
		activity = ucaFriendsActivity;
	}

	@Override
	public final void onLoadMore()
	{
		activity.loadFriends(false);
	}

	@Override
	public final void showLoading()
	{
		activity.loadFriends(true);
	}

	@Override
	public final void showError(String obj)
	{
	}

	@Override
	public final void showUnreadCount(Object obj)
	{
		// obj must be an Integer. A null throws on unboxing, and another type throws
		// ClassCastException.
		int count = (Integer) obj;
		if (count > 0)
		{
			// Header and empty view each carry a count badge, and both are kept in the same state.
			// Zero or negative hides both.
			activity.headerView.findViewById(R.id.count).setVisibility(View.VISIBLE);
			activity.emptyView.findViewById(R.id.count).setVisibility(View.VISIBLE);

			((TextView) activity.headerView.findViewById(R.id.count)).setText("" + count);
			((TextView) activity.emptyView.findViewById(R.id.count)).setText("" + count);
		}
		else
		{
			activity.headerView.findViewById(R.id.count).setVisibility(View.GONE);
			activity.emptyView.findViewById(R.id.count).setVisibility(View.GONE);
		}
	}
}
