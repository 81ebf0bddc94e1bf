// Stand-in for MPAndroidChart's Chart (MPAndroidChart is not served): a plain View that keeps the
// data it is given, its legend, description, marker, highlight and value-selected listener, and
// draws through its subclasses' onDraw. setData() and notifyDataSetChanged() recalculate and
// redraw; highlightValue() (called f by the files) sets or clears the highlight and tells the
// listener. Jobs that need the chart's size wait in pendingJobs until it has one. t is the
// animator (the name the files use).
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;

public abstract class Chart<T extends ChartData<?>> extends View {

    public final ChartAnimator t = new ChartAnimator(animation -> invalidate());
    public final ViewPortHandler viewPortHandler = new ViewPortHandler();
    public final ArrayList<Runnable> pendingJobs = new ArrayList<>();
    protected T data;
    protected Legend legend = new Legend();
    protected Description description = new Description();
    protected IMarker marker;
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight[] highlights = new Highlight[0];

    public Chart(Context context) {
        super(context);
        Utils.init(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        Utils.init(context);
    }

    public Chart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Utils.init(context);
    }

    // Recalculates what drawing needs (axes, angles, content rectangle) from the data and settings.
    protected abstract void prepare();

    public void setData(T data) {
        this.data = data;
        highlights = new Highlight[0];
        notifyDataSetChanged();
    }

    public T getData() {
        return data;
    }

    public void notifyDataSetChanged() {
        if (data != null) {
            data.notifyDataChanged();
        }
        prepare();
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public ChartAnimator getAnimator() {
        return t;
    }

    public ViewPortHandler getViewPortHandler() {
        return viewPortHandler;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    // A null highlight, or one that matches no entry, clears the highlight.
    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || data == null ? null : data.getEntryForHighlight(h);
        highlights = e == null ? new Highlight[0] : new Highlight[]{h};
        if (callListener && selectionListener != null) {
            if (e == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    public void f(Highlight h, boolean callListener) {
        highlightValue(h, callListener);
    }

    protected boolean isHighlighted(Highlight h) {
        for (Highlight current : highlights) {
            if (current.getDataSetIndex() == h.getDataSetIndex() && current.getX() == h.getX()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewPortHandler.setChartDimens(w, h);
        prepare();
        for (Runnable job : pendingJobs) {
            post(job);
        }
        pendingJobs.clear();
    }
}
