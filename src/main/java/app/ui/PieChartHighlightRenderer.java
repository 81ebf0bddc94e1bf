package app.ui;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.PieChart;

import animation.ChartAnimationDriver;
import chart.PieSliceRenderer;
import chartutil.ChartBounds;
import chartutil.ChartMetrics;
import dataset.PieSliceDataSet;
import highlight.SliceHighlight;

/**
 * 饼图渲染器：绘制高亮扇区时临时调整数据集的偏移量。
 */
public final class PieChartHighlightRenderer extends PieSliceRenderer {

    // 绘制高亮时临时修改其偏移量的数据集
    public final PieSliceDataSet rotationState;

    /**
     * The dataset passed in is the same instance whose selectionShift drawHighlighted changes
     * during each highlight draw.
     */
    public PieChartHighlightRenderer(final PieChart chart, final ChartAnimationDriver animator,
                                     final ChartBounds handler, final PieSliceDataSet rotation) {
        super(chart, animator, handler);
        rotationState = rotation;
    }

    @Override
    public void drawHighlighted(final Canvas c, final SliceHighlight[] indices) {
        // 绘制前将偏移设为 10 的换算值，绘制后再按换算写回
        final float previous = rotationState.selectionShift;
        // The override applies only around super.drawHighlighted, so highlighted slices are drawn
        // with a 10 dp shift.
        rotationState.selectionShift = ChartMetrics.dpToPx(10f);
        super.drawHighlighted(c, indices);
        rotationState.selectionShift = ChartMetrics.dpToPx(previous);
    }
}
