// Stand-in for MPAndroidChart's CombinedData (MPAndroidChart is not served): the bar and line data
// of a CombinedChart. notifyDataChanged() (called notifyChanged by ProfileLoadTask) recalculates
// both and lists their data sets, bars first, in dataSets; the bounds cover both.
package com.github.mikephil.charting.data;

public class CombinedData extends ChartData<DataSet<?>> {

    public BarData barData;
    public LineData lineData;

    @Override
    public void notifyDataChanged() {
        dataSets.clear();
        if (barData != null) {
            barData.notifyDataChanged();
            dataSets.addAll(barData.dataSets);
        }
        if (lineData != null) {
            lineData.notifyDataChanged();
            dataSets.addAll(lineData.dataSets);
        }
        super.notifyDataChanged();
    }

    public void notifyChanged() {
        notifyDataChanged();
    }
}
