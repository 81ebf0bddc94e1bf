// Stand-in for MPAndroidChart's PieChartRenderer (MPAndroidChart is not served): draws a
// PieChart's slices (their sweep grown by the animator's y phase, sliceSpace pixels apart), the
// highlighted slices selectionShift pixels larger (read from the data set while they are drawn),
// and the values (through the data set's formatter, outside on lines or inside the ring, see
// PieDataSet) and entry labels.
package com.github.mikephil.charting.renderer;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class PieChartRenderer {

    protected final PieChart chart;
    protected final ChartAnimator animator;
    protected final ViewPortHandler viewPortHandler;
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public PieChartRenderer(PieChart chart, ChartAnimator animator, ViewPortHandler viewPortHandler) {
        this.chart = chart;
        this.animator = animator;
        this.viewPortHandler = viewPortHandler;
        linePaint.setStrokeWidth(Utils.dpToPx(1f));
        // Value text and entry labels are always drawn at 12 dp in this stub, whereas
        // MPAndroidChart takes the value text size from each data set and the entry label size
        // from the chart.
        textPaint.setTextSize(Utils.dpToPx(12f));
    }

    public void drawData(Canvas c) {
        PieDataSet set = chart.getData().getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            drawSlice(c, set, i, chart.getRadius());
        }
    }

    public void drawHighlighted(Canvas c, Highlight[] indices) {
        PieDataSet set = chart.getData().getDataSet();
        if (!set.highlightEnabled) {
            return;
        }
        for (Highlight h : indices) {
            int index = (int) h.getX();
            if (index >= 0 && index < chart.getDrawAngles().length) {
                drawSlice(c, set, index, chart.getRadius() + set.selectionShift);
            }
        }
    }

    private void drawSlice(Canvas c, PieDataSet set, int index, float radius) {
        float[] drawAngles = chart.getDrawAngles();
        float phase = animator.getPhaseY();
        float sweep = drawAngles[index] * phase;
        if (sweep <= 0f || radius <= 0f) {
            return;
        }
        float start = chart.getRotationAngle() + (chart.M[index] - drawAngles[index]) * phase;
        float gap = sweep < 360f ? (float) Math.toDegrees(set.sliceSpace / radius) : 0f;
        if (sweep <= gap) {
            return;
        }
        float cx = chart.getCenterX();
        float cy = chart.getCenterY();
        slicePaint.setColor(set.getColor(index));
        if (sweep >= 360f) {
            c.drawCircle(cx, cy, radius, slicePaint);
            return;
        }
        oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
        c.drawArc(oval, start + gap / 2f, sweep - gap, true, slicePaint);
    }

    public void drawValues(Canvas c) {
        PieDataSet set = chart.getData().getDataSet();
        boolean labels = chart.isDrawEntryLabelsEnabled();
        if (!set.drawValues && !labels) {
            return;
        }
        float[] drawAngles = chart.getDrawAngles();
        float phase = animator.getPhaseY();
        float radius = chart.getRadius();
        float inner = chart.isDrawHoleEnabled() ? radius * chart.getHoleRadius() / 100f : 0f;
        float ring = (radius + inner) / 2f;
        float cx = chart.getCenterX();
        float cy = chart.getCenterY();
        float textSize = textPaint.getTextSize();
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (drawAngles[i] == 0f) {
                continue;
            }
            PieEntry e = set.getEntryForIndex(i);
            double middle = Math.toRadians(chart.getRotationAngle() + (chart.M[i] - drawAngles[i] / 2f) * phase);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            boolean inside = set.labelPosition != 2;
            if (labels && e.title != null) {
                // Entry labels are always white in this stub, whereas MPAndroidChart uses the
                // chart's entry label colour, which is white only by default.
                textPaint.setColor(Color.WHITE);
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = cy + ring * sin + (inside && set.drawValues ? 0f : textSize / 3f);
                c.drawText(e.title, cx + ring * cos, y, textPaint);
            }
            if (!set.drawValues) {
                continue;
            }
            String text = valueText(set, e);
            textPaint.setColor(set.getValueTextColor(i));
            if (inside) {
                textPaint.setTextAlign(Paint.Align.CENTER);
                float y = cy + ring * sin + (labels && e.title != null ? textSize : textSize / 3f);
                c.drawText(text, cx + ring * cos, y, textPaint);
                continue;
            }
            float x1 = cx + radius * cos;
            float y1 = cy + radius * sin;
            float outwards = radius * (1f + set.valueLinePart1Offset);
            float x2 = cx + outwards * cos;
            float y2 = cy + outwards * sin;
            float sideways = radius * set.valueLinePart2Offset;
            float x3 = cos >= 0f ? x2 + sideways : x2 - sideways;
            linePaint.setColor(set.valueLineColor);
            c.drawLine(x1, y1, x2, y2, linePaint);
            c.drawLine(x2, y2, x3, y2, linePaint);
            textPaint.setTextAlign(cos >= 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
            float x = cos >= 0f ? x3 + set.valueTextOffset : x3 - set.valueTextOffset;
            c.drawText(text, x, y2 + textSize / 3f, textPaint);
        }
    }

    private static String valueText(PieDataSet set, PieEntry e) {
        return set.valueFormatter != null ? set.valueFormatter.formatValueLabel(e.getY(), e) : Utils.formatNumber(e.getY());
    }

    // The width of the widest value text, in pixels (the chart keeps room for values drawn outside).
    public float getWidestValue(PieDataSet set) {
        float widest = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            widest = Math.max(widest, textPaint.measureText(valueText(set, set.getEntryForIndex(i))));
        }
        return widest;
    }
}
