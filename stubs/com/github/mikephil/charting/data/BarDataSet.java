// Stand-in for MPAndroidChart's BarDataSet (MPAndroidChart is not served): the bars of a
// CombinedChart.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    public BarDataSet(List<BarEntry> entries) {
        super(entries);
    }
}
