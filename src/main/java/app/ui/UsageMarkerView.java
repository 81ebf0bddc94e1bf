package app.ui;

import android.content.Context;
import android.widget.TextView;

import app.apptimer.DateUtils;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.Date;

/**
 * The marker over a touched bar of the app trend chart: the bar's day (x is epoch ms) and its
 * hours (y), as "MM/dd 1.5小时".
 */
public final class UsageMarkerView extends MarkerView {
    public final TextView textView;

    public UsageMarkerView(Context context) {
        super(context, android.R.layout.simple_list_item_1);
        textView = (TextView) findViewById(android.R.id.text1);
        textView.setBackgroundColor(0xCC333333);
        textView.setTextColor(0xFFFFFFFF);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        String day;
        synchronized (DateUtils.class) {
            day = DateUtils.monthDayFormat.format(new Date((long) e.getX()));
        }
        textView.setText(day + " " + String.format("%.1f", e.getY()) + "小时");
        super.refreshContent(e, highlight);
    }
}
