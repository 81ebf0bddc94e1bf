/*
 * Shows every recorded app in a list under a five-tab bar, with a refresh item in the options
 * menu. onViewCreated wires the tabs to a TabChangeListener, loads all apps from AppRecordStore
 * into items and attaches AppUsageAdapter. The refresh item runs a LoadTask, and a RESULT_OK for
 * request 1100 reloads items. The store is reopened in onStart and closed in onStop.
 */
package app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import app.compat2.ItemClickHandler;
import app.storage.AppRecordStore;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.tabs.TabLayout;
import cn.talbero.client.R;


import java.util.List;

public class TabbedListFragment extends androidx.fragment.app.Fragment
{
	public ListView listView;
	public AppUsageAdapter adapter;
	public AppRecordStore dataHelper;
	/**
	 * Holds the list from getAllApps(false); a reload replaces it rather than changing it.
	 */
	public List items;
	public TabLayout tabLayout;

	public TabbedListFragment()
	{
	}

	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other result than RESULT_OK returns early without calling super.
		if (resultCode != Activity.RESULT_OK)
		{
			return;
		}
		else
		{
			// Request 1100 re-reads all apps; the adapter is built with this fragment, and
			// notifyDataSetChanged makes it redraw. Other OK results only reach super.
			if (requestCode == 1100)
			{
				items = dataHelper.getAllApps(false);
				adapter.notifyDataSetChanged();
			}

			super.onActivityResult(requestCode, resultCode, data);
			return;
		}
	}

	@Override
	public final void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
	{
		inflater.inflate(R.menu.refresh, menu);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.module_list_tabbed, container, false);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == R.id.refresh)
		{
			// Refresh starts a LoadTask with code 0. The item still goes to super, so the method
			// returns super's result.
			LoadTask task = new LoadTask(0, this);
			task.execute();
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onStart()
	{

		super.onStart();
		// A fresh store is opened each time the fragment starts, matching the close in onStop.
		dataHelper = new AppRecordStore(getActivity(), 0);
	}

	@Override
	public final void onStop()
	{

		super.onStop();
		// The null check covers a stop when no store was opened.
		if (dataHelper != null)
		{
			dataHelper.close();
		}
	}

	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState)
	{
		((AppCompatActivity) getActivity()).
		getSupportActionBar().setTitle(R.string.all_applications);

		// Required for onCreateOptionsMenu to be called and the refresh item to appear.
		setHasOptionsMenu(true);

		tabLayout = view.findViewById(R.id.tab_layout);
		// getTabAt returns null for an index past the tab count; only usageTab is used below.
		TabLayout.Tab usageTab = tabLayout.getTabAt(0);
		TabLayout.Tab infoTab = tabLayout.getTabAt(1);
		TabLayout.Tab processCountTab = tabLayout.getTabAt(2);
		TabLayout.Tab batteryTab = tabLayout.getTabAt(3);
		TabLayout.Tab runtimeTab = tabLayout.getTabAt(4);
		tabLayout.addOnTabSelectedListener(new TabChangeListener(3, this));

		listView = view.findViewById(android.R.id.list);
		dataHelper = new AppRecordStore(getActivity(), 0);
		items = dataHelper.getAllApps(false);
		adapter = new AppUsageAdapter(this, getActivity());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new ItemClickHandler(this));

		// Selecting happens after the listener and adapter are set, so the listener is notified
		// with the list ready.
		usageTab.select();

	}





}
