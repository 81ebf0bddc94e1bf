package app.ui;

import android.content.Context;
import android.os.AsyncTask;

import app.storage.UsageDatabase;

/**
 * Kind 0: the app list's refresh (TabbedListFragment's refresh menu item). Brings t_app up to date
 * with the installed apps off the main thread, then reloads the list.
 */
public final class LoadTask extends AsyncTask {
    public final int kind;
    public final Object target;
    public final Context context;

    public LoadTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
        this.context = ((TabbedListFragment) target).getActivity().getApplicationContext();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        UsageDatabase.syncInstalledApps(context, false, false);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        TabbedListFragment fragment = (TabbedListFragment) target;
        if (fragment.dataHelper == null || fragment.getActivity() == null) {
            return;
        }
        fragment.items = fragment.dataHelper.getAllApps(false);
        fragment.adapter.notifyDataSetChanged();
    }
}
