// Stand-in for MPAndroidChart's LimitLine (MPAndroidChart is not served): a horizontal line at one
// value of a y axis, in lineColor, dashed when dashPathEffect is set.
package com.github.mikephil.charting.components;

import android.graphics.Color;
import android.graphics.DashPathEffect;

public class LimitLine extends ComponentBase {

    private final float limit;
    public int lineColor = Color.RED;
    public DashPathEffect dashPathEffect;

    public LimitLine(float limit) {
        this.limit = limit;
    }

    public float getLimit() {
        return limit;
    }
}
