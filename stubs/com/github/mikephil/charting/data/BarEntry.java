// Stand-in for MPAndroidChart's BarEntry (MPAndroidChart is not served): one bar's value at an x.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y);
    }
}
