// Stand-in for MPAndroidChart's ComponentBase (MPAndroidChart is not served): what every chart
// part shares, whether it is drawn.
package com.github.mikephil.charting.components;

public abstract class ComponentBase {

    public boolean enabled = true;
}
