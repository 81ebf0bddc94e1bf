// Stand-in for MPAndroidChart's OnChartValueSelectedListener (MPAndroidChart is not served): told
// when a chart value is highlighted and when the highlight is cleared.
package com.github.mikephil.charting.listener;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

public interface OnChartValueSelectedListener {

    void onValueSelected(Entry e, Highlight h);

    void onNothingSelected();
}
