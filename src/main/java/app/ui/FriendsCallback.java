/*
 * Connects the friends list's pull-to-refresh and load-more events to
 * UcaFriendsActivity.loadFriends, passing true for a refresh and false for the next page. As a
 * ResultCallback it also receives a count. It shows or hides the message_count badge in both the
 * list header and the empty view, keeping the two badges in step.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import api.ResultCallback;
import app.apptimer.OnLoadMoreListener;
import cn.talbero.client.UcaFriendsActivity;

import cn.talbero.client.R;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FriendsCallback implements SwipeRefreshLayout.OnRefreshListener, OnLoadMoreListener, ResultCallback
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
	public final void onRefresh()
	{
		activity.loadFriends(true);
	}

	/**
	 * A failure leaves both badges as they are.
	 */
	@Override
	public final void onFailure(String obj)
	{
	}

	@Override
	public final void onSuccess(Object obj)
	{
		// The result must be an Integer, or the cast fails. A count of 3 shows "3"; zero or a
		// negative count hides both badges with GONE.
		int count = (Integer) obj;
		if (count > 0)
		{
			activity.headerView.findViewById(R.id.message_count).setVisibility(View.VISIBLE);
			activity.emptyView.findViewById(R.id.message_count).setVisibility(View.VISIBLE);

			((TextView) activity.headerView.findViewById(R.id.message_count)).setText("" + count);
			((TextView) activity.emptyView.findViewById(R.id.message_count)).setText("" + count);
		}
		else
		{
			activity.headerView.findViewById(R.id.message_count).setVisibility(View.GONE);
			activity.emptyView.findViewById(R.id.message_count).setVisibility(View.GONE);
		}
	}
}
