package app.ui;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

import cn.talbero.client.MainActivity;

/**
 * The main activity's drawer menu listener: it records the picked page, and closing the drawer
 * switches to it.
 */
public final class MainActivityCallback implements NavigationView.OnNavigationItemSelectedListener
{
	public final MainActivity activity;

	public MainActivityCallback(MainActivity activity1)
	{
		super();
		this.activity = activity1;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item)
	{
		activity.defaultMenuId = item.getItemId();
		activity.drawerLayout.closeDrawers();
		return true;
	}
}
