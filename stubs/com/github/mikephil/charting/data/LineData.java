// Stand-in for MPAndroidChart's LineData (MPAndroidChart is not served): line data sets.
// DeviceStatsLoader names the list seriesList; it is the same list as dataSets. updateBounds
// widens the bounds by one data set (calculating its own first).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class LineData extends ChartData<LineDataSet> {

    public final ArrayList<LineDataSet> seriesList = dataSets;

    public void updateBounds(LineDataSet set) {
        set.calcMinMax();
        include(set);
    }
}
