// Stand-in for MPAndroidChart's AxisBase (MPAndroidChart is not served): an axis' settings and its
// range. calculate() sets axisMinimum, axisMaximum and axisRange from the data unless the caller
// fixed a bound (customAxisMin / customAxisMax with axisMinimum / axisMaximum). Labels go through
// valueFormatter.formatAxisLabel when one is set.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;

public abstract class AxisBase extends ComponentBase {

    public boolean drawLabels = true;
    public boolean drawAxisLine = true;
    public int labelCount = 6;
    public ValueFormatter valueFormatter;
    public boolean customAxisMin;
    public boolean customAxisMax;
    public float axisMinimum;
    public float axisMaximum;
    public float axisRange;
    public final ArrayList<LimitLine> limitLines = new ArrayList<>();
    public boolean drawLimitLinesBehindData;

    // A range of 0 is widened by 1 on each side that is not fixed.
    public void calculate(float dataMin, float dataMax) {
        if (!customAxisMin) {
            axisMinimum = dataMin;
        }
        if (!customAxisMax) {
            axisMaximum = dataMax;
        }
        if (axisMaximum == axisMinimum) {
            if (!customAxisMax) {
                axisMaximum += 1f;
            }
            if (!customAxisMin) {
                axisMinimum -= 1f;
            }
        }
        axisRange = Math.abs(axisMaximum - axisMinimum);
    }

    public String getFormattedLabel(float value) {
        if (valueFormatter != null) {
            return valueFormatter.formatAxisLabel(value);
        }
        return Utils.formatNumber(value);
    }
}
