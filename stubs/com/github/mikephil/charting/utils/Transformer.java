// Stand-in for MPAndroidChart's Transformer (MPAndroidChart is not served): maps chart values to
// pixels of the content rectangle for one axis' range, with the view port's horizontal zoom and
// scroll applied.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class Transformer {

    private final ViewPortHandler viewPortHandler;
    private float xMin;
    private float xRange = 1f;
    private float yMin;
    private float yRange = 1f;

    public Transformer(ViewPortHandler viewPortHandler) {
        this.viewPortHandler = viewPortHandler;
    }

    // An empty range counts as 1, so a single value still maps to a pixel.
    public void prepareMatrixValuePx(float xMin, float xRange, float yMin, float yRange) {
        this.xMin = xMin;
        this.xRange = xRange == 0f ? 1f : xRange;
        this.yMin = yMin;
        this.yRange = yRange == 0f ? 1f : yRange;
    }

    // Turns (x, y) value pairs into pixels in place.
    public void pointValuesToPixel(float[] pts) {
        RectF content = viewPortHandler.contentRect;
        float scaleX = viewPortHandler.getScaleX();
        float transX = viewPortHandler.getTransX();
        for (int i = 0; i + 1 < pts.length; i += 2) {
            pts[i] = content.left + transX + (pts[i] - xMin) / xRange * content.width() * scaleX;
            pts[i + 1] = content.bottom - (pts[i + 1] - yMin) / yRange * content.height();
        }
    }

    public float getValueXForPixel(float px) {
        RectF content = viewPortHandler.contentRect;
        float width = content.width() * viewPortHandler.getScaleX();
        if (width == 0f) {
            return xMin;
        }
        return xMin + (px - content.left - viewPortHandler.getTransX()) / width * xRange;
    }
}
