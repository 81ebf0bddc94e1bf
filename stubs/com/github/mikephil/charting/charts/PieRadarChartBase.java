// Stand-in for MPAndroidChart's PieRadarChartBase (MPAndroidChart is not served): a round chart
// centred in its content rectangle. Angles are in degrees clockwise from the 3 o'clock direction,
// as Canvas draws arcs; the first slice starts at the rotation angle (270: 12 o'clock).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.ChartData;

public abstract class PieRadarChartBase<T extends ChartData<?>> extends Chart<T> {

    private float rotationAngle = 270f;

    public PieRadarChartBase(Context context) {
        super(context);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieRadarChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract float getRadius();

    public float getRotationAngle() {
        return rotationAngle;
    }

    public float getCenterX() {
        return viewPortHandler.contentRect.centerX();
    }

    public float getCenterY() {
        return viewPortHandler.contentRect.centerY();
    }

    public float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - getCenterX(), y - getCenterY());
    }

    // From 0 up to 360.
    public float getAngleForPoint(float x, float y) {
        double angle = Math.toDegrees(Math.atan2(y - getCenterY(), x - getCenterX()));
        if (angle < 0) {
            angle += 360;
        }
        return (float) angle;
    }
}
