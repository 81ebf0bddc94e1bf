package app.ui;

import android.animation.TimeInterpolator;

/**
 * The easing of the pie chart's opening animation: linear, as MPAndroidChart's animateY eases when
 * no easing is given.
 */
public final class ChartEasing implements TimeInterpolator {
    public static final ChartEasing LINEAR = new ChartEasing();

    @Override
    public float getInterpolation(float input) {
        return input;
    }
}
