package app.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.apptimer.DateUtils;
import app.model.UsageRecord;

/**
 * The stats tab of the app trend screen: one row per day (a daily UsageRecord), its date and the
 * time used that day.
 */
public final class UsageRecordAdapter extends ArrayAdapter {
    public final AppTrendFragment fragment;

    public UsageRecordAdapter(AppTrendFragment fragment, Activity activity) {
        super(activity, android.R.layout.simple_list_item_2, android.R.id.text1);
        this.fragment = fragment;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        UsageRecord record = (UsageRecord) getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(DateUtils.formatSlashDate(DateUtils.parseCompactDate(record.date)));
        ((TextView) row.findViewById(android.R.id.text2)).setText(DateUtils.formatDuration(record.upTime));
        return row;
    }
}
