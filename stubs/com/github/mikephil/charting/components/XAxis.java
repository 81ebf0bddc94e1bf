// Stand-in for MPAndroidChart's XAxis (MPAndroidChart is not served): the horizontal axis, drawn
// along the bottom of the content; its range is the data's x range.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}
