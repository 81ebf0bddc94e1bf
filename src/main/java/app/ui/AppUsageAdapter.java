/*
 * Turns the AppRecord list held by a TabbedListFragment into list rows, each showing the app name,
 * its limit, its icon and a category name. The limit is a clock-style duration, or one of two
 * fixed texts when no limit is set. The icon comes from the fragment's data helper, and the
 * category name is looked up from two parallel resource arrays. The adapter keeps no list of its
 * own: count and items are read from fragment.items on every call, so changes to that list appear
 * once the adapter is told to redraw.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.apptimer.DateUtils;

import app.model.AppRecord;

public final class AppUsageAdapter extends BaseAdapter {
    public final TabbedListFragment fragment;
    public final LayoutInflater inflater;

    public AppUsageAdapter(TabbedListFragment fragment, FragmentActivity activity) {
        this.fragment = fragment;
        this.inflater = LayoutInflater.from(activity);
    }

    @Override
    public final int getCount() {
        return this.fragment.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return (AppRecord) this.fragment.items.get(position);
    }

    /**
     * Ids are just positions, so an id does not stay with a record if the list is reordered.
     */
    @Override
    public final long getItemId(int position) {
        return (long) position;
    }

    @Override
    public final int getViewTypeCount() {
        return 2;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        TabbedListFragment fragment = this.fragment;
        AppRecord app = (AppRecord) fragment.items.get(position);
        // A recycled row is reused and every view in it is overwritten below; a new row is
        // inflated without a parent.
        if (view == null) {
            view = this.inflater.inflate(2131492956, (ViewGroup) null);
        }

        TextView labelView = (TextView) view.findViewById(2131296641);
        TextView limitView = (TextView) view.findViewById(2131296634);
        TextView typeView = (TextView) view.findViewById(2131296608);
        ImageView iconView = (ImageView) view.findViewById(2131296543);
        labelView.setText(app.name);
        long limit = app.limit;
        String limitText;
        // Any positive limit wins; without one, the black flag picks the "ignored" text, otherwise
        // the "no target" text is shown.
        if (limit > 0L) {
            limitText = DateUtils.formatDurationClock(limit);
        } else if (app.black) {
            limitText = "已忽略";
        } else {
            limitText = "无目标";
        }

        limitView.setText(limitText);
        iconView.setImageBitmap(fragment.dataHelper.getIcon(app.packageName));
        String[] typeNames = fragment.getResources().getStringArray(2130903040);
        int[] typeValues = fragment.getResources().getIntArray(2130903041);
        int typeIndex = 0;

        // Finds the index of the category in the value array and uses the same index in the name
        // array. Example: values {0, 3, 5} and category 5 give index 2; a category not in the
        // array keeps index 0, so the first name is shown.
        for (int i = 0; i < typeValues.length; ++i) {
            if (typeValues[i] == app.category) {
                typeIndex = i;
                break;
            }
        }

        typeView.setText(typeNames[typeIndex]);
        return view;
    }
}
