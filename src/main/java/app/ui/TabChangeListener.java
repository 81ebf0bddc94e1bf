package app.ui;

import androidx.viewpager.widget.ViewPager;

import cn.talbero.client.EditLocalAppActivity;

import tabs.TabEntry;
import tabs.TabSelectListener;

import java.util.Collections;

/**
 * 标签选择监听器：按 kind 分派到不同页面的切换处理。
 */
public final class TabChangeListener implements TabSelectListener {

    public final int kind;

    public final Object target;

    public TabChangeListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * The target is cast by kind, so a kind that does not match the target's type throws
     * ClassCastException.
     */
    @Override
    public void onTabSelected(final TabEntry tab) {
        switch (kind) {
            case 0: { // AppTrendFragment
                final AppTrendFragment page = (AppTrendFragment) target;
                if (tab == page.overviewTab) {
                    page.contentList.setAdapter(page.overviewAdapter);
                    page.loadMoreFooter.hide();
                } else if (tab == page.historyTab) {
                    page.contentList.setAdapter(page.historyAdapter);
                    final androidx.recyclerview.widget.l0_2 pageInfo = page.pageInfo;
                    // The footer is shown only while more pages remain. For example, with a = 5 it
                    // appears at pageIndex 3 but not at pageIndex 4.
                    if (pageInfo != null && page.pageIndex < pageInfo.a - 1) {
                        page.loadMoreFooter.show();
                    }
                }
                page.refreshContent();
                break;
            }
            case 1: { // CalendarFragment
                final CalendarFragment cf = (CalendarFragment) target;
                if (tab == cf.firstTab) {
                    cf.contentFragment.mode = 1;
                } else if (tab == cf.secondTab) {
                    cf.contentFragment.mode = 2;
                } else if (tab == cf.thirdTab) {
                    cf.contentFragment.mode = 3;
                } else if (tab == cf.fourthTab) {
                    cf.contentFragment.mode = 4;
                }
                cf.contentFragment.updateChart();
                break;
            }
            case 2: { // EditLocalAppActivity
                final EditLocalAppActivity a = (EditLocalAppActivity) target;
                if (tab == a.firstTab) {
                    // 0 is View.VISIBLE and 8 is View.GONE.
                    a.firstPanel.setVisibility(0);
                    a.secondPanel.setVisibility(8);
                } else if (tab == a.secondTab) {
                    a.firstPanel.setVisibility(8);
                    a.secondPanel.setVisibility(0);
                } else if (tab == a.thirdTab) {
                    a.firstPanel.setVisibility(8);
                    a.secondPanel.setVisibility(8);
                    a.thirdPanel.setVisibility(0);
                    // Returning early keeps the third panel visible. An unknown tab leaves all
                    // panels unchanged.
                    return;
                } else {
                    return;
                }
                a.thirdPanel.setVisibility(8);
                break;
            }
            case 3: { // TabbedListFragment
                final TabbedListFragment f = (TabbedListFragment) target;
                // The list is sorted again on every tab change and scrolled back to the top.
                Collections.sort(f.items, new AppSortComparator(f));
                f.adapter.notifyDataSetChanged();
                f.listView.setSelection(0);
                break;
            }
            default:
                ((ViewPager) target).setCurrentItem(tab.position);
                break;
        }
    }
}
