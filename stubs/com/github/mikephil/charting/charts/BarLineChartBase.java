// Stand-in for MPAndroidChart's BarLineChartBase (MPAndroidChart is not served): a chart with an x
// axis and left and right y axes. It draws the grid background, the limit lines (behind or over
// the data), the data (in subclasses), the highlighted value with the marker, and the axes'
// lines and labels. A horizontal drag scrolls it when zoomed in (see ViewPortHandler); a tap
// highlights the nearest value of the data sets that allow highlighting. Double-tap and pinch
// zoom settings are kept; the stand-in has no zoom gestures.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    public final XAxis xAxis = new XAxis();
    protected final YAxis axisLeft = new YAxis();
    protected final YAxis axisRight = new YAxis();
    protected final Transformer leftTransformer = new Transformer(viewPortHandler);
    protected final Transformer rightTransformer = new Transformer(viewPortHandler);
    protected final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint backgroundPaint = new Paint();
    private final Paint limitPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean doubleTapToZoomEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground = true;
    private float touchStartX;
    private float lastTouchX;
    private boolean dragging;

    public BarLineChartBase(Context context) {
        super(context);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        backgroundPaint.setColor(Color.rgb(240, 240, 240));
        limitPaint.setStyle(Paint.Style.STROKE);
        limitPaint.setStrokeWidth(Utils.dpToPx(1.5f));
        labelPaint.setTextSize(Utils.dpToPx(10f));
        labelPaint.setColor(Color.DKGRAY);
        linePaint.setStrokeWidth(Utils.dpToPx(1f));
        valuePaint.setTextSize(Utils.dpToPx(10f));
        valuePaint.setTextAlign(Paint.Align.CENTER);
    }

    // The bars' half width, which the x axis leaves beyond the first and last values.
    protected abstract float getXSpace();

    protected abstract void drawData(Canvas canvas);

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    // axis 1 is the left y axis (as the files pass it); anything else the right one.
    public Transformer getTransformer(int axis) {
        return axis == 1 ? leftTransformer : rightTransformer;
    }

    protected Transformer getTransformer(DataSet<?> set) {
        return set.axis == YAxis.AxisDependency.LEFT ? leftTransformer : rightTransformer;
    }

    protected YAxis getAxis(DataSet<?> set) {
        return set.axis == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoomEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    @Override
    protected void prepare() {
        if (data != null) {
            float space = getXSpace();
            xAxis.calculate(data.xMin - space, data.xMax + space);
            axisLeft.calculate(data.yMin, data.yMax);
            axisRight.calculate(data.yMin, data.yMax);
        }
        float pad = Utils.dpToPx(8f);
        float left = pad;
        float right = pad;
        float bottom = pad;
        if (axisLeft.enabled && axisLeft.drawLabels) {
            left += labelWidth(axisLeft) + pad / 2f;
        }
        if (axisRight.enabled && axisRight.drawLabels) {
            right += labelWidth(axisRight) + pad / 2f;
        }
        if (xAxis.enabled && xAxis.drawLabels) {
            bottom += labelPaint.getTextSize() + pad / 2f;
        }
        viewPortHandler.restrainViewPort(left, pad, right, bottom);
        leftTransformer.prepareMatrixValuePx(xAxis.axisMinimum, xAxis.axisRange, axisLeft.axisMinimum, axisLeft.axisRange);
        rightTransformer.prepareMatrixValuePx(xAxis.axisMinimum, xAxis.axisRange, axisRight.axisMinimum, axisRight.axisRange);
    }

    private float labelWidth(AxisBase axis) {
        return Math.max(labelPaint.measureText(axis.getFormattedLabel(axis.axisMinimum)),
                labelPaint.measureText(axis.getFormattedLabel(axis.axisMaximum)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null) {
            return;
        }
        prepare();
        RectF content = viewPortHandler.contentRect;
        if (drawGridBackground) {
            canvas.drawRect(content, backgroundPaint);
        }
        drawLimitLines(canvas, true);
        canvas.save();
        canvas.clipRect(content);
        drawData(canvas);
        drawHighlights(canvas);
        canvas.restore();
        drawLimitLines(canvas, false);
        drawAxes(canvas);
        drawMarkers(canvas);
    }

    private void drawLimitLines(Canvas canvas, boolean behindData) {
        RectF content = viewPortHandler.contentRect;
        for (YAxis axis : new YAxis[]{axisLeft, axisRight}) {
            if (!axis.enabled || axis.drawLimitLinesBehindData != behindData) {
                continue;
            }
            Transformer transformer = axis == axisLeft ? leftTransformer : rightTransformer;
            for (LimitLine line : axis.limitLines) {
                float[] pts = {0f, line.getLimit()};
                transformer.pointValuesToPixel(pts);
                if (pts[1] < content.top || pts[1] > content.bottom) {
                    continue;
                }
                limitPaint.setColor(line.lineColor);
                limitPaint.setPathEffect(line.dashPathEffect);
                // Only the line is drawn; MPAndroidChart also draws a limit line's label text.
                canvas.drawLine(content.left, pts[1], content.right, pts[1], limitPaint);
            }
        }
    }

    private void drawHighlights(Canvas canvas) {
        RectF content = viewPortHandler.contentRect;
        // Every highlight is one translucent black vertical line here, whatever the chart type;
        // MPAndroidChart's renderers use each data set's highlight colour, shading the bar in bar
        // charts and drawing crosshair lines in line charts.
        linePaint.setColor(Color.argb(160, 0, 0, 0));
        for (Highlight h : highlights) {
            Entry e = data.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float[] pts = {e.getX(), e.getY()};
            getTransformer(data.dataSets.get(h.getDataSetIndex())).pointValuesToPixel(pts);
            canvas.drawLine(pts[0], content.top, pts[0], content.bottom, linePaint);
        }
    }

    private void drawMarkers(Canvas canvas) {
        if (marker == null) {
            return;
        }
        for (Highlight h : highlights) {
            Entry e = data.getEntryForHighlight(h);
            if (e == null) {
                continue;
            }
            float[] pts = {e.getX(), e.getY()};
            getTransformer(data.dataSets.get(h.getDataSetIndex())).pointValuesToPixel(pts);
            marker.refreshContent(e, h);
            marker.draw(canvas, pts[0], pts[1]);
        }
    }

    private void drawAxes(Canvas canvas) {
        RectF content = viewPortHandler.contentRect;
        float gap = Utils.dpToPx(4f);
        linePaint.setColor(Color.GRAY);
        if (xAxis.enabled && xAxis.drawAxisLine) {
            canvas.drawLine(content.left, content.bottom, content.right, content.bottom, linePaint);
        }
        if (xAxis.enabled && xAxis.drawLabels) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            int count = Math.max(xAxis.labelCount, 1);
            for (int i = 0; i < count; i++) {
                // Labels sit at equal pixel steps across the content width and show the value read
                // back from each pixel; MPAndroidChart picks round interval values and places each
                // label at its value's pixel.
                float px = count == 1 ? content.centerX() : content.left + i * content.width() / (count - 1);
                String label = xAxis.getFormattedLabel(leftTransformer.getValueXForPixel(px));
                float half = labelPaint.measureText(label) / 2f;
                float x = Math.min(Math.max(px, half), getWidth() - half);
                canvas.drawText(label, x, content.bottom + gap + labelPaint.getTextSize(), labelPaint);
            }
        }
        drawYAxis(canvas, axisLeft, content.left, Paint.Align.RIGHT, content.left - gap);
        drawYAxis(canvas, axisRight, content.right, Paint.Align.LEFT, content.right + gap);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float lineX, Paint.Align align, float textX) {
        if (!axis.enabled) {
            return;
        }
        RectF content = viewPortHandler.contentRect;
        if (axis.drawAxisLine) {
            canvas.drawLine(lineX, content.top, lineX, content.bottom, linePaint);
        }
        if (axis.drawLabels) {
            labelPaint.setTextAlign(align);
            // The range is split into equal steps with at least two labels, both ends included, so
            // a range of 0 to 10 with three labels gives 0, 5 and 10; MPAndroidChart treats
            // labelCount as a hint and rounds the step, so its labels need not land on the axis
            // ends.
            int count = Math.max(axis.labelCount, 2);
            for (int i = 0; i < count; i++) {
                float value = axis.axisMinimum + i * axis.axisRange / (count - 1);
                float y = content.bottom - i * content.height() / (count - 1);
                canvas.drawText(axis.getFormattedLabel(value), textX, y + labelPaint.getTextSize() / 3f, labelPaint);
            }
        }
    }

    // Draws a value's text centred at (x, y), through the data set's formatter when it has one.
    protected void drawValue(Canvas canvas, DataSet<?> set, int index, float value, float x, float y) {
        String text = set.valueFormatter != null ? set.valueFormatter.formatValueLabel(value, null) : Utils.formatNumber(value);
        valuePaint.setColor(set.getValueTextColor(index));
        canvas.drawText(text, x, y, valuePaint);
    }

    // The value nearest in x to the touched point among the data sets that allow highlighting.
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        Highlight nearest = null;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < data.dataSets.size(); i++) {
            DataSet<?> set = data.dataSets.get(i);
            if (!set.highlightEnabled) {
                continue;
            }
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] pts = {e.getX(), e.getY()};
                getTransformer(set).pointValuesToPixel(pts);
                float distance = Math.abs(pts[0] - x);
                if (distance < nearestDistance) {
                    nearestDistance = distance;
                    nearest = new Highlight(e.getX(), e.getY(), pts[0], pts[1], i, set.axis);
                }
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = event.getX();
                lastTouchX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && viewPortHandler.getScaleX() > 1f
                        && Math.abs(event.getX() - touchStartX) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (dragging) {
                    // The chart stops moving as soon as the finger lifts; MPAndroidChart by
                    // default carries on with a decelerating fling.
                    viewPortHandler.touchMatrix.postTranslate(event.getX() - lastTouchX, 0f);
                    viewPortHandler.limitTransAndScale(viewPortHandler.touchMatrix, viewPortHandler.contentRect);
                    invalidate();
                }
                lastTouchX = event.getX();
                return true;
            case MotionEvent.ACTION_UP:
                // When the chart is not zoomed in, a moving finger never starts a drag, so lifting
                // it after a swipe highlights the value nearest the lift point; MPAndroidChart
                // tells taps from drags with a gesture detector and, when fully zoomed out,
                // highlights values along the drag instead.
                if (!dragging) {
                    Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
                    // A tap on the highlighted value clears the highlight.
                    highlightValue(h != null && isHighlighted(h) ? null : h, true);
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
