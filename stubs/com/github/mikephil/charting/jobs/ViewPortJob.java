// Stand-in for MPAndroidChart's ViewPortJob (MPAndroidChart is not served): a view port change
// posted to a chart, with the value it is about and the chart's view port, transformer and view.
package com.github.mikephil.charting.jobs;

import android.view.View;

import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public abstract class ViewPortJob implements Runnable {

    public ViewPortHandler viewPortHandler;
    public float xValue;
    public float yValue;
    public Transformer transformer;
    public View view;
}
