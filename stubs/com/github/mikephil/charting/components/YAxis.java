// Stand-in for MPAndroidChart's YAxis (MPAndroidChart is not served): a vertical axis, left or
// right, whose automatic range leaves a tenth of the data's range above and below.
// DeviceStatsLoader sets the top under other names than ProfileLoadTask does: customMaxSet and
// maximum stand for customAxisMax and axisMaximum, and calculate() copies them over, then writes
// the result back into minimum, maximum and range.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    public boolean customMaxSet;
    public float maximum;
    public float minimum;
    public float range;

    @Override
    public void calculate(float dataMin, float dataMax) {
        if (customMaxSet) {
            customAxisMax = true;
            axisMaximum = maximum;
        }
        float space = Math.abs(dataMax - dataMin) / 10f;
        super.calculate(dataMin - space, dataMax + space);
        minimum = axisMinimum;
        maximum = axisMaximum;
        range = axisRange;
    }
}
