// Stand-in for MPAndroidChart's CombinedChart (MPAndroidChart is not served): bars and lines on
// shared axes, drawn in the order setDrawOrder gives. Bars stand on 0 (or the nearest axis bound)
// and are barWidth wide in x units; with setDrawBarShadow each gets a grey column behind it.
// Lines are straight between their entries, filled below with drawFilled and dotted with
// drawCircles. The full-bar highlight setting is kept; the stand-in has no stacked bars, so a
// bar's highlight is the full bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.Utils;

public class CombinedChart extends BarLineChartBase<CombinedData> {

    /**
     * Only bars and lines can be ordered here, while the library's draw order also covers bubble,
     * candle and scatter layers.
     */
    public enum DrawOrder {
        BAR, LINE
    }

    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.LINE};
    private boolean drawBarShadow;
    private boolean highlightFullBarEnabled;
    private final Paint dataPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDrawOrder(DrawOrder[] order) {
        drawOrder = order;
        invalidate();
    }

    public void setDrawBarShadow(boolean enabled) {
        drawBarShadow = enabled;
        invalidate();
    }

    public void setHighlightFullBarEnabled(boolean enabled) {
        highlightFullBarEnabled = enabled;
    }

    @Override
    protected float getXSpace() {
        return data != null && data.barData != null ? data.barData.barWidth / 2f : 0f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR && data.barData != null) {
                drawBars(canvas, data.barData);
            } else if (order == DrawOrder.LINE && data.lineData != null) {
                for (LineDataSet set : data.lineData.dataSets) {
                    drawLine(canvas, set);
                }
            }
        }
    }

    private void drawBars(Canvas canvas, BarData bars) {
        RectF content = viewPortHandler.contentRect;
        float half = bars.barWidth / 2f;
        dataPaint.setStyle(Paint.Style.FILL);
        for (BarDataSet set : bars.dataSets) {
            Transformer transformer = getTransformer(set);
            YAxis axis = getAxis(set);
            float base = Math.max(axis.axisMinimum, Math.min(0f, axis.axisMaximum));
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float[] pts = {e.getX() - half, e.getY(), e.getX() + half, base};
                transformer.pointValuesToPixel(pts);
                if (drawBarShadow) {
                    dataPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(pts[0], content.top, pts[2], content.bottom, dataPaint);
                }
                float top = Math.min(pts[1], pts[3]);
                dataPaint.setColor(set.getColor(i));
                canvas.drawRect(pts[0], top, pts[2], Math.max(pts[1], pts[3]), dataPaint);
                if (set.drawValues) {
                    drawValue(canvas, set, i, e.getY(), (pts[0] + pts[2]) / 2f, top - Utils.dpToPx(3f));
                }
            }
        }
    }

    private void drawLine(Canvas canvas, LineDataSet set) {
        int count = set.getEntryCount();
        if (count == 0) {
            return;
        }
        float[] pts = new float[count * 2];
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            pts[i * 2] = e.getX();
            pts[i * 2 + 1] = e.getY();
        }
        getTransformer(set).pointValuesToPixel(pts);
        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < count; i++) {
            path.lineTo(pts[i * 2], pts[i * 2 + 1]);
        }
        if (set.drawFilled) {
            float bottom = viewPortHandler.contentRect.bottom;
            Path fill = new Path(path);
            fill.lineTo(pts[count * 2 - 2], bottom);
            fill.lineTo(pts[0], bottom);
            fill.close();
            dataPaint.setStyle(Paint.Style.FILL);
            // The fill takes the line's first colour at alpha 85, while the library fills with the
            // data set's own fill colour, which is a light cyan by default unless one is set.
            dataPaint.setColor(set.getColor(0));
            dataPaint.setAlpha(85);
            canvas.drawPath(fill, dataPaint);
        }
        dataPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 1.5 dp wide, thinner than the library's default line width of 2.5 dp.
        dataPaint.setStrokeWidth(Utils.dpToPx(1.5f));
        dataPaint.setColor(set.getColor(0));
        canvas.drawPath(path, dataPaint);
        dataPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < count; i++) {
            if (set.drawCircles) {
                dataPaint.setColor(set.getColor(i));
                // Dots are solid 3 dp discs in each entry's set colour with no hole, while the
                // library's default circles have a hole and take their own circle colours.
                canvas.drawCircle(pts[i * 2], pts[i * 2 + 1], Utils.dpToPx(3f), dataPaint);
            }
            if (set.drawValues) {
                drawValue(canvas, set, i, set.getEntryForIndex(i).getY(), pts[i * 2], pts[i * 2 + 1] - Utils.dpToPx(5f));
            }
        }
    }
}
