// Stand-in for MPAndroidChart's Legend (MPAndroidChart is not served): whether the chart shows its
// legend. The files clear it under two names, enabled (CombinedChart's caller) and a (PieChart's
// caller); the legend is drawn only while both are set.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    public boolean a = true;

    public boolean isShown() {
        return enabled && a;
    }
}
