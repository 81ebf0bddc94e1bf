/*
 * Receives pages of comments for an AppTrendFragment and drives its endless scroller. onLoadMore
 * asks the fragment for the next page. onDataLoaded appends the page, updates the tab count,
 * footer text and page counter, then re-enables or disables the scroller. onError shows a failure
 * text. All state lives in the owner's fields, and commentPage advances only on success.
 */
package app.ui;

import api.PageInfo;

import api.PageCallback;
import app.apptimer.OnLoadMoreListener;
import app.compat2.ClickHandler;

import java.util.ArrayList;

public final class CommentsCallback implements PageCallback, OnLoadMoreListener
{
	public final AppTrendFragment owner;

	public CommentsCallback(AppTrendFragment appDetailFragment)
	{
		owner = appDetailFragment;
	}

	@Override
	public final void onLoadMore()
	{
		AppTrendFragment.loadComments(owner);
	}

	@Override
	public final void onError(String error)
	{
		// The failure text asks the user to retry later; commentPage is not advanced on this path.
		owner.commentEmptyFooter.setText("获取评论失败，请稍后重试");
		owner.endlessScroller.finishLoading();
		owner.updateFooter();
	}

	@Override
	public final void onDataLoaded(ArrayList comments, PageInfo counter)
	{
		owner.commentCounter = counter;
		owner.commentAdapter.addAll(comments);
		owner.commentAdapter.notifyDataSetChanged();
		String commentsHint = "评论(" + counter.total + ")";
		owner.commentsTab.setText(commentsHint);
		if (comments.isEmpty())
		{
			// The empty-footer text depends on how long the app has been used. Over 10 minutes
			// (600,000 ms) invites a first comment, and over 24 hours (86,400,000 ms) gives a more
			// pointed line. For example, 30 minutes gives the "sofa is free" line.
			if (owner.trendStats.totalTime > 10 * 60 * 1000)
			{
				if (owner.trendStats.totalTime > 24 * 60 * 60 * 1000)
				{
					owner.commentEmptyFooter.setText("已经用这么久了，说点儿什么吧～");
				}
				else
				{
					owner.commentEmptyFooter.setText("还没有人评论过，沙发空缺哦～");
				}
			}
			else
			{
				owner.commentEmptyFooter.setText("还没有人评论过");
			}
			// The empty footer becomes clickable, with this callback handed to the click handler.
			owner.commentEmptyFooter.setOnClickListener(new ClickHandler(
					3, this));
		}
		else
		{
			owner.commentEmptyFooter.setText("");
		}
		owner.updateFooter();
		owner.endlessScroller.finishLoading();

		int page = ++owner.commentPage;
		// Paging stops once page reaches counter.pageCount - 1. With counter.pageCount 5 it stops after page 4.
		// More pages load only while the comments tab is selected.
		if (page < counter.pageCount - 1)
		{
			// Compares the selected tab object with the comments tab by identity.
			if (owner.tabLayout.getTabAt(owner.tabLayout.getSelectedTabPosition())
					== this.owner.commentsTab)
			{
				owner.endlessScroller.enable();
			}
		}
		else
		{
			owner.endlessScroller.disable();
		}
	}
}
