// Stand-in for MPAndroidChart's BarData (MPAndroidChart is not served): bar data sets, with the
// width of each bar in x units.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    public float barWidth = 0.85f;

    public BarData(BarDataSet set) {
        dataSets.add(set);
        notifyDataChanged();
    }
}
