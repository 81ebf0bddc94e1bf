// Stand-in for MPAndroidChart's PieChart (MPAndroidChart is not served): a pie of its one data
// set's slices, drawn by its renderer (setRenderer), with a hole and a see-through ring round it,
// the centre text in the hole, and a one-line legend of the slices' colours and titles at the
// bottom when the legend is on. The pie keeps the data set's selectionShift free round it, and room
// for values drawn outside it.
// M holds each slice's end angle from the rotation angle (the name the files use). A tap on a
// slice highlights it (a tap on the highlighted slice or outside the pie clears the highlight) and
// tells the listener.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.Utils;

public class PieChart extends PieRadarChartBase<PieData> {

    public float[] M = new float[0];
    private float[] drawAngles = new float[0];
    private float radius;
    private PieChartRenderer renderer = new PieChartRenderer(this, t, viewPortHandler);
    private CharSequence centerText;
    private final TextPaint centerTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final Paint holePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint legendPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private int transparentCircleAlpha = 100;
    private boolean drawEntryLabels = true;

    public PieChart(Context context) {
        super(context);
        init();
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PieChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        centerTextPaint.setTextSize(Utils.dpToPx(12f));
        centerTextPaint.setColor(Color.BLACK);
        holePaint.setColor(Color.WHITE);
        legendPaint.setTextSize(Utils.dpToPx(10f));
    }

    public void setRenderer(PieChartRenderer renderer) {
        this.renderer = renderer;
        invalidate();
    }

    public void setCenterText(CharSequence text) {
        centerText = text;
        invalidate();
    }

    // In dp.
    public void setCenterTextSize(float size) {
        centerTextPaint.setTextSize(Utils.dpToPx(size));
        invalidate();
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    // In percent of the radius.
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    public boolean isDrawEntryLabelsEnabled() {
        return drawEntryLabels;
    }

    public void setTransparentCircleAlpha(int alpha) {
        transparentCircleAlpha = alpha;
        invalidate();
    }

    // In percent of the radius.
    public void setTransparentCircleRadius(float percent) {
        transparentCircleRadius = percent;
        invalidate();
    }

    public float[] getDrawAngles() {
        return drawAngles;
    }

    @Override
    public float getRadius() {
        return radius;
    }

    private boolean isLegendShown() {
        return legend != null && legend.isShown() && data != null && data.getEntryCount() > 0;
    }

    @Override
    protected void prepare() {
        float pad = Utils.dpToPx(8f);
        float bottom = isLegendShown() ? pad + legendPaint.getTextSize() + pad : pad;
        viewPortHandler.restrainViewPort(pad, pad, pad, bottom);
        PieDataSet set = data == null ? null : data.getDataSet();
        int count = set == null ? 0 : set.getEntryCount();
        float total = 0f;
        for (int i = 0; i < count; i++) {
            total += Math.abs(set.getEntryForIndex(i).getY());
        }
        drawAngles = new float[count];
        M = new float[count];
        float end = 0f;
        for (int i = 0; i < count; i++) {
            drawAngles[i] = total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getY()) / total * 360f;
            end += drawAngles[i];
            M[i] = end;
        }
        RectF content = viewPortHandler.contentRect;
        float shift = set == null ? 0f : set.selectionShift;
        float half = Math.min(content.width(), content.height()) / 2f;
        radius = Math.max(0f, half - shift);
        if (set != null && set.drawValues && set.labelPosition == 2) {
            // Values outside sit on lines (1 + part1 + part2) radii long, then the offset and text.
            float room = half - set.valueTextOffset - renderer.getWidestValue(set);
            radius = Math.max(0f, Math.min(radius, room / (1f + set.valueLinePart1Offset + set.valueLinePart2Offset)));
        }
    }

    // The slice at an angle from getAngleForPoint, or -1.
    public int getIndexForAngle(float angle) {
        float a = (angle - getRotationAngle()) % 360f;
        if (a < 0f) {
            a += 360f;
        }
        for (int i = 0; i < M.length; i++) {
            if (M[i] > a) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no data this stub draws nothing, while the library's chart shows its no-data text
        // instead.
        if (data == null || data.getDataSet() == null) {
            return;
        }
        prepare();
        renderer.drawData(canvas);
        if (highlights.length > 0) {
            renderer.drawHighlighted(canvas, highlights);
        }
        drawHoleAndCenterText(canvas);
        renderer.drawValues(canvas);
        if (isLegendShown()) {
            drawLegend(canvas);
        }
    }

    private void drawHoleAndCenterText(Canvas canvas) {
        float cx = getCenterX();
        float cy = getCenterY();
        if (drawHole) {
            holePaint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, holePaint);
            holePaint.setAlpha(255);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, holePaint);
        }
        if (centerText == null || centerText.length() == 0) {
            return;
        }
        float room = drawHole ? radius * holeRadius / 100f : radius;
        int width = Math.max(1, (int) (room * 2f * 0.9f));
        StaticLayout layout = StaticLayout.Builder.obtain(centerText, 0, centerText.length(), centerTextPaint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
        canvas.save();
        canvas.translate(cx - width / 2f, cy - layout.getHeight() / 2f);
        layout.draw(canvas);
        canvas.restore();
    }

    private void drawLegend(Canvas canvas) {
        PieDataSet set = data.getDataSet();
        float pad = Utils.dpToPx(8f);
        // Legend squares are as tall as the 10 dp text, larger than the library's default legend
        // form of 8 dp.
        float box = legendPaint.getTextSize();
        float x = pad;
        float y = getHeight() - pad;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            legendPaint.setColor(set.getColor(i));
            canvas.drawRect(x, y - box, x + box, y, legendPaint);
            x += box + pad / 2f;
            String title = e.title == null ? "" : e.title;
            legendPaint.setColor(Color.DKGRAY);
            canvas.drawText(title, x, y - box / 6f, legendPaint);
            x += legendPaint.measureText(title) + pad;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data == null || data.getDataSet() == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return true;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                PieDataSet set = data.getDataSet();
                Highlight h = null;
                if (set.highlightEnabled && distanceToCenter(x, y) <= radius) {
                    int index = getIndexForAngle(getAngleForPoint(x, y));
                    if (index >= 0) {
                        h = new Highlight(index, set.getEntryForIndex(index).getY(), x, y, 0, set.axis);
                        if (isHighlighted(h)) {
                            h = null;
                        }
                    }
                }
                highlightValue(h, true);
                performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
