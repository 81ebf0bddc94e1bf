// Stand-in for MPAndroidChart's LineDataSet (MPAndroidChart is not served): a line through its
// entries, with a dot on each (drawCircles) and the area under it filled (drawFilled) when set.
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {

    public boolean drawCircles = true;
    public boolean drawFilled;

    public LineDataSet(List<Entry> entries) {
        super(entries);
    }
}
