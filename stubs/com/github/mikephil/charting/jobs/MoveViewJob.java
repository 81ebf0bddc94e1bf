// Stand-in for MPAndroidChart's MoveViewJob (MPAndroidChart is not served): scrolls a chart so
// that xValue sits at the content's left edge (as far as the scroll limits allow), redraws it and
// goes back to the pool.
package com.github.mikephil.charting.jobs;

import com.github.mikephil.charting.utils.ObjectPool;

public class MoveViewJob extends ViewPortJob {

    public static final ObjectPool<MoveViewJob> pool = new ObjectPool<MoveViewJob>() {
        @Override
        protected MoveViewJob create() {
            return new MoveViewJob();
        }
    };

    @Override
    public void run() {
        float[] pts = {xValue, yValue};
        transformer.pointValuesToPixel(pts);
        viewPortHandler.touchMatrix.postTranslate(viewPortHandler.contentRect.left - pts[0], 0f);
        viewPortHandler.limitTransAndScale(viewPortHandler.touchMatrix, viewPortHandler.contentRect);
        view.invalidate();
        viewPortHandler = null;
        transformer = null;
        view = null;
        pool.recycle(this);
    }
}
