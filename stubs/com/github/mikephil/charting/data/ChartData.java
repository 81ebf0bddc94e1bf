// Stand-in for MPAndroidChart's ChartData (MPAndroidChart is not served): a chart's data sets and
// the bounds over all their entries, recalculated by notifyDataChanged() (0 when there are no
// entries).
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;

public class ChartData<T extends DataSet<?>> {

    public final ArrayList<T> dataSets = new ArrayList<>();
    public float xMin;
    public float xMax;
    public float yMin;
    public float yMax;

    public ChartData() {
        resetBounds();
    }

    public void notifyDataChanged() {
        resetBounds();
        for (T set : dataSets) {
            set.calcMinMax();
            include(set);
        }
        if (xMin > xMax) {
            xMin = 0f;
            xMax = 0f;
            yMin = 0f;
            yMax = 0f;
        }
    }

    public int getEntryCount() {
        int count = 0;
        for (T set : dataSets) {
            count += set.getEntryCount();
        }
        return count;
    }

    // The entry of the highlight's data set at the highlight's x, or null.
    public Entry getEntryForHighlight(Highlight h) {
        int index = h.getDataSetIndex();
        if (index < 0 || index >= dataSets.size()) {
            return null;
        }
        DataSet<?> set = dataSets.get(index);
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX()) {
                return e;
            }
        }
        return null;
    }

    protected void resetBounds() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
    }

    // Widens the bounds by a data set whose own bounds are calculated.
    protected void include(DataSet<?> set) {
        if (set.getEntryCount() == 0) {
            return;
        }
        xMin = Math.min(xMin, set.xMin);
        xMax = Math.max(xMax, set.xMax);
        yMin = Math.min(yMin, set.yMin);
        yMax = Math.max(yMax, set.yMax);
    }
}
