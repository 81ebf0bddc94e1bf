// Stand-in for MPAndroidChart's PieEntry (MPAndroidChart is not served): one slice, with the
// fields UsagePieFragment and PieChartDialogFragment use: title, value, icon, and items (the
// slice's own data). ChartAxisFormatter reads the title and items as label and data; PieDataSet
// copies them over when its data is (re)calculated.
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

public class PieEntry extends Entry {

    public String title;
    public float value;
    public Drawable icon;
    public Object items;
    public String label;
    public Object data;

    public PieEntry(String title, float value) {
        super(0f, value);
        this.title = title;
        this.value = value;
    }

    // A slice with no title; its value is set afterwards.
    public PieEntry(Object items) {
        super(0f, 0f);
        this.items = items;
    }

    @Override
    public float getY() {
        return value;
    }
}
