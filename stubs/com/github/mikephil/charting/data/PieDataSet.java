// Stand-in for MPAndroidChart's PieDataSet (MPAndroidChart is not served): the slices of a
// PieChart and how they are drawn. sliceSpace is the gap between slices in pixels; selectionShift
// is how much larger a highlighted slice is drawn, and also the room kept round the pie for it.
// With labelPosition 2 values are drawn outside, at the end of a line in valueLineColor whose two
// parts are valueLinePart1Offset (outwards) and valueLinePart2Offset (sideways) times the radius
// long, valueTextOffset pixels from the text; otherwise inside the ring. Slices take emptyColor
// while no colours are set.
package com.github.mikephil.charting.data;

import android.graphics.Color;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {

    public float sliceSpace;
    public float selectionShift = 12f;
    public float valueLinePart1Offset = 0.3f;
    public float valueLinePart2Offset = 0.4f;
    public float valueTextOffset;
    public int labelPosition = 1;
    public int valueLineColor = Color.BLACK;
    private int emptyColor = Color.GRAY;

    public PieDataSet(List<PieEntry> entries) {
        super(entries);
    }

    public void setEmptyColor(int color) {
        emptyColor = color;
    }

    @Override
    public int getColor(int index) {
        if (colors.isEmpty()) {
            return emptyColor;
        }
        return super.getColor(index);
    }

    @Override
    public void calcMinMax() {
        for (PieEntry e : entries) {
            e.label = e.title;
            e.data = e.items;
        }
        super.calcMinMax();
    }
}
