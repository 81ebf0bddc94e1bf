// Stand-in for MPAndroidChart's DataSet (MPAndroidChart is not served): a list of entries drawn
// alike, with its colours, value text colours and formatter, and its bounds. The caller's list is
// kept, not copied. mode is kept as the callers give it (both give 1); the stand-in draws lines
// straight and bars plain whatever it is.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {

    protected final List<T> entries;
    public List<Integer> colors = new ArrayList<>();
    public List<Integer> valueTextColors = new ArrayList<>();
    public ValueFormatter valueFormatter;
    public boolean drawValues = true;
    public boolean highlightEnabled = true;
    public int mode;
    public YAxis.AxisDependency axis = YAxis.AxisDependency.LEFT;
    public float xMin;
    public float xMax;
    public float yMin;
    public float yMax;

    public DataSet(List<T> entries) {
        this.entries = entries;
    }

    public void setColor(int color) {
        colors = new ArrayList<>();
        colors.add(color);
    }

    // Colours repeat when there are fewer than entries.
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return Color.GRAY;
        }
        return colors.get(index % colors.size());
    }

    public int getValueTextColor(int index) {
        if (valueTextColors.isEmpty()) {
            return Color.BLACK;
        }
        return valueTextColors.get(index % valueTextColors.size());
    }

    @Override
    public int getEntryCount() {
        return entries.size();
    }

    @Override
    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void calcMinMax() {
        xMin = Float.MAX_VALUE;
        xMax = -Float.MAX_VALUE;
        yMin = Float.MAX_VALUE;
        yMax = -Float.MAX_VALUE;
        for (T e : entries) {
            xMin = Math.min(xMin, e.getX());
            xMax = Math.max(xMax, e.getX());
            yMin = Math.min(yMin, e.getY());
            yMax = Math.max(yMax, e.getY());
        }
    }
}
