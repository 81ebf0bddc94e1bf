/*
 * Shows up to 100 recent backup archives from AppEventStore in a RecyclerView with vertical
 * dividers, as a single list or as a grid. An empty-state view is inflated into the list's parent
 * and tied to the adapter through EmptyViewObserver, which reacts to data changes. onCreate reads
 * the column count from the fragment arguments before onCreateView uses it.
 */
package app.archive;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.DividerItemDecoration;

import java.util.ArrayList;

import app.apptimer.EmptyViewObserver;
import app.storage.AppEventStore;

public class ArchiveListFragment extends Fragment {
    public int columnCount = 1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getInt returns 0 when the key is missing, and onCreateView treats 0 like one
            // column.
            columnCount = getArguments().getInt("column-count");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(2131492925, viewGroup, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(2131296692);
        Context context = view.getContext();
        // Counts of 0 or 1 give a vertical list; 3, for example, gives a three-column grid.
        if (columnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, columnCount));
        }
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // The same list instance is handed to the adapter, so later removals from adapter.archives
        // change this data.
        ArrayList archives = new AppEventStore(getContext(), 1).queryArchives(100);
        recyclerView.setAdapter(new ArchiveAdapter(archives));
        LayoutInflater from = getLayoutInflater();
        ViewGroup viewGroup2 = (ViewGroup) recyclerView.getParent();
        View inflate = from.inflate(2131493109, null);
        ViewGroup viewGroup3 = (ViewGroup) inflate.findViewById(2131296581);
        TextView textView = (TextView) inflate.findViewById(2131296619);
        TextView textView2 = (TextView) inflate.findViewById(2131296620);
        textView.setText("还没有备份档案");
        textView2.setText("");
        // Inside a RelativeLayout parent the empty view gets match-parent width and height (-1) to
        // fill it; other parents use default params.
        if (viewGroup2 instanceof RelativeLayout) {
            viewGroup2.addView(inflate, new RelativeLayout.LayoutParams(-1, -1));
        } else {
            viewGroup2.addView(inflate);
        }
        recyclerView.getAdapter().registerAdapterDataObserver(new EmptyViewObserver(inflate, recyclerView));
        // The toast, saying that only the latest 100 records are shown, appears only when the
        // query returns more than 100 rows.
        if (archives.size() > 100) {
            Toast.makeText(context, "只显示最近的100条记录", Toast.LENGTH_SHORT).show();
        }
        return view;
    }
}
