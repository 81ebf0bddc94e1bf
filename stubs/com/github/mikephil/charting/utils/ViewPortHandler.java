// Stand-in for MPAndroidChart's ViewPortHandler (MPAndroidChart is not served): the chart's size,
// the content rectangle the data is drawn in, and the horizontal zoom and scroll. touchMatrix holds
// only an x scale and an x translation; limitTransAndScale keeps the scale within
// minScaleX..maxScaleX and the scroll within the content's edges.
package com.github.mikephil.charting.utils;

import android.graphics.Matrix;
import android.graphics.RectF;

public class ViewPortHandler {

    public final Matrix touchMatrix = new Matrix();
    public final RectF contentRect = new RectF();
    public float chartWidth;
    public float chartHeight;
    public float minScaleX = 1f;
    public float maxScaleX = Float.MAX_VALUE;

    public void setChartDimens(float width, float height) {
        chartWidth = width;
        chartHeight = height;
    }

    // Offsets from the chart's left, top, right and bottom edges.
    public void restrainViewPort(float left, float top, float right, float bottom) {
        contentRect.set(left, top, chartWidth - right, chartHeight - bottom);
    }

    public float getScaleX() {
        float[] values = new float[9];
        touchMatrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    public float getTransX() {
        float[] values = new float[9];
        touchMatrix.getValues(values);
        return values[Matrix.MTRANS_X];
    }

    // Where the two scale bounds cross, the minimum wins, so the data never draws narrower than
    // the content. The translation stays between 0 (the first value at the left edge) and the
    // scaled width beyond the content (the last value at the right edge).
    public void limitTransAndScale(Matrix matrix, RectF content) {
        float[] values = new float[9];
        matrix.getValues(values);
        float scaleX = Math.max(Math.min(values[Matrix.MSCALE_X], maxScaleX), minScaleX);
        float maxTrans = content.width() * (scaleX - 1f);
        float transX = Math.min(Math.max(values[Matrix.MTRANS_X], -maxTrans), 0f);
        matrix.setScale(scaleX, 1f);
        matrix.postTranslate(transX, 0f);
    }
}
