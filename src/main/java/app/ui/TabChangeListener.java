/*
 * One listener class serves four screens and a ViewPager. kind picks which case runs, and
 * therefore which type target is cast to. Reselecting a tab repeats the selection handling, so the
 * adapter swap, chart redraw, panel visibility, re-sort or page change is applied again.
 */
package app.ui;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import app.sort.ScanResultComparator;

import cn.talbero.client.EditLocalAppActivity;

import com.google.android.material.tabs.TabLayout;

import java.util.Collections;

/**
 * 标签选择监听器：按 kind 分派到不同页面的切换处理。
 */
public final class TabChangeListener implements TabLayout.OnTabSelectedListener {

    /**
     * Must match target's class: 0 for AppTrendFragment, 1 for CalendarFragment, 2 for
     * EditLocalAppActivity, 3 for TabbedListFragment, and anything else for a ViewPager. Otherwise
     * the cast in onTabSelected throws ClassCastException.
     */
    public final int kind;

    public final Object target;

    public TabChangeListener(final int kind, final Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onTabSelected(final TabLayout.Tab tab) {
        switch (kind) {
            case 0: { // AppTrendFragment
                final AppTrendFragment page = (AppTrendFragment) target;
                // The stats tab always turns endless scrolling off. The comments tab turns it on
                // only while pages remain: with pageCount 3, commentPage 1 enables it (1 < 2), but
                // commentPage 2 leaves it as it was.
                if (tab == page.statsTab) {
                    page.listView.setAdapter(page.trendAdapter);
                    page.endlessScroller.disable();
                } else if (tab == page.commentsTab) {
                    page.listView.setAdapter(page.commentAdapter);
                    final api.PageInfo pageInfo = page.commentCounter;
                    if (pageInfo != null && page.commentPage < pageInfo.pageCount - 1) {
                        page.endlessScroller.enable();
                    }
                }
                // The footer is updated even when the tab matched neither known tab.
                page.updateFooter();
                break;
            }
            case 1: { // CalendarFragment
                final CalendarFragment cf = (CalendarFragment) target;
                if (tab == cf.tabDay) {
                    // Day, week, month and year map to modes 1 to 4. A tab matching none of them
                    // leaves mode unchanged but still redraws the chart.
                    cf.contentFragment.mode = 1;
                } else if (tab == cf.tabWeek) {
                    cf.contentFragment.mode = 2;
                } else if (tab == cf.tabMonth) {
                    cf.contentFragment.mode = 3;
                } else if (tab == cf.tabYear) {
                    cf.contentFragment.mode = 4;
                }
                cf.contentFragment.updateChart();
                break;
            }
            case 2: { // EditLocalAppActivity
                final EditLocalAppActivity a = (EditLocalAppActivity) target;
                // The limit and energy tabs show their own panel and hide the other. The category
                // tab shows only its panel and returns early, and an unknown tab returns with
                // nothing changed.
                if (tab == a.limitTab) {
                    a.limitPanel.setVisibility(View.VISIBLE);
                    a.energyPanel.setVisibility(View.GONE);
                } else if (tab == a.energyTab) {
                    a.limitPanel.setVisibility(View.GONE);
                    a.energyPanel.setVisibility(View.VISIBLE);
                } else if (tab == a.categoryTab) {
                    a.limitPanel.setVisibility(View.GONE);
                    a.energyPanel.setVisibility(View.GONE);
                    a.categoryPanel.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
                // Reached only from the limit and energy branches, so the category panel is hidden
                // whenever one of those two is shown.
                a.categoryPanel.setVisibility(View.GONE);
                break;
            }
            case 3: { // TabbedListFragment
                final TabbedListFragment f = (TabbedListFragment) target;
                // The comparator kind is 10 plus the tab position, e.g. position 2 gives 12. After
                // sorting, the list is redrawn and scrolled back to the top.
                Collections.sort(f.items, new ScanResultComparator(10 + tab.getPosition()));
                f.adapter.notifyDataSetChanged();
                f.listView.setSelection(0);
                break;
            }
            default:
                ((ViewPager) target).setCurrentItem(tab.getPosition());
                break;
        }
    }

    @Override
    public void onTabUnselected(final TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(final TabLayout.Tab tab) {
        onTabSelected(tab);
    }
}
