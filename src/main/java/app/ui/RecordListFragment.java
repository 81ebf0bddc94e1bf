/*
 * Shows a paged list in a ListView backed by MultiTypeAdapter. Pull-to-refresh and the load-more
 * footer both go to ListRefreshCallback with codes 0 and 1, and fetch results go to code 3.
 * pageIndex and pageSize survive recreation through the saved state bundle. onViewCreated restores
 * them, wires the views, then starts the first fetch and shows the refresh spinner.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.b4_2;
import androidx.fragment.app.Fragment;

import app.apptimer.LoadMoreFooter;
import androidx.appcompat.app.AppCompatActivity;

import cn.talbero.client.R;
import cn.talbero.common.widget.AtmSwipeRefreshLayout;

public class RecordListFragment extends Fragment {
    public final static int DEFAULT_PAGE = 0;
    public AtmSwipeRefreshLayout swipeRefresh;
    public LoadMoreFooter scrollLoader;
    public MultiTypeAdapter adapter;
    public ListView listView;
    /**
     * With the no-argument constructor, pageIndex stays -1 and pageSize stays 0 until saved state
     * restores them.
     */
    public int pageIndex = -1;
    public int selectedIndex = -1;
    public int pageSize;
    public View emptyView;

    public RecordListFragment() {
    }

    public RecordListFragment(int pageIndex) {
        // Only this constructor sets a page size; 30 is used for a freshly created fragment.
        pageSize = 30;
        this.pageIndex = pageIndex;
    }

    @Nullable
    @Override
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The user and page size come back with a fragment restored after recreation.
        outState.putInt("uid", pageIndex);
        outState.putInt("page_size", pageSize);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Restored values replace the constructor's, since a recreated fragment is built through
        // the no-argument constructor.
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("uid");
            pageSize = savedInstanceState.getInt("page_size");
        }
        ((AppCompatActivity) getActivity()).getSupportActionBar().setTitle(R.string.app_issues);
        emptyView = view.findViewById(R.id.empty_view);


        listView = (ListView) view.findViewById(android.R.id.list);
        adapter = new MultiTypeAdapter(this, getActivity());
        listView.setAdapter(adapter);

        swipeRefresh = (AtmSwipeRefreshLayout) view.findViewById(R.id.swipe_refresh);
        swipeRefresh.setOnRefreshListener(new ListRefreshCallback(this, 0));
        swipeRefresh.setColorSchemeColors(getResources().getColor(R.color.gold3));
        swipeRefresh.setListView(listView);

        scrollLoader = new LoadMoreFooter(listView, new ListRefreshCallback(this, 1));
        // fetchPage touches emptyView, so it must run after emptyView is looked up above.
        fetchPage();

        swipeRefresh.showRefreshing(getActivity());
    }

    public final void fetchPage() {
        // While selectedIndex is negative (its initial value), the empty view is hidden before
        // each fetch.
        if (selectedIndex < 0) {
            emptyView.setVisibility(View.GONE);
        }
        b4_2 usca = new b4_2(getActivity());
        // DEFAULT_PAGE (0) is passed along with the size and index; ListRefreshCallback code 3 is
        // the callback given here.
        usca.d(pageSize, pageIndex, DEFAULT_PAGE, new ListRefreshCallback(this, 3));
    }
}
