package app.compat2;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.model.AppRecord;
import app.ui.TabbedListFragment;

import cn.talbero.client.EditLocalAppActivity;

/**
 * A click on a row of the app list (TabbedListFragment) opens that app's settings; request 1100
 * brings the edited list back into the fragment.
 */
public final class ItemClickHandler implements AdapterView.OnItemClickListener {
    public final TabbedListFragment fragment;

    public ItemClickHandler(TabbedListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AppRecord app = (AppRecord) fragment.adapter.getItem(position);
        Intent intent = new Intent(fragment.getActivity(), EditLocalAppActivity.class);
        intent.putExtra("package_name", app.packageName);
        intent.putExtra("mode", "LIMIT");
        fragment.startActivityForResult(intent, 1100);
    }
}
