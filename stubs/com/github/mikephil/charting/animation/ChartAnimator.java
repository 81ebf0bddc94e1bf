// Stand-in for MPAndroidChart's ChartAnimator (MPAndroidChart is not served): holds the y phase
// (0 to 1) the pie's slices are drawn with, for an ObjectAnimator on the property "phaseY".
// a is the listener that redraws the chart on each animation frame (the name the files use).
package com.github.mikephil.charting.animation;

import android.animation.ValueAnimator;

public class ChartAnimator {

    public final ValueAnimator.AnimatorUpdateListener a;
    private float phaseY = 1f;

    public ChartAnimator(ValueAnimator.AnimatorUpdateListener listener) {
        a = listener;
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phaseY) {
        this.phaseY = phaseY;
    }
}
