/*
 * Enlarges the offset of highlighted pie slices to 10 dp for the duration of each highlight pass.
 * It swaps the dataset's selectionShift in, delegates drawing to PieChartRenderer, then restores
 * the previous value.
 */
package app.ui;

import android.graphics.Canvas;

import com.github.mikephil.charting.charts.PieChart;

import com.github.mikephil.charting.animation.ChartAnimator;
import com.github.mikephil.charting.renderer.PieChartRenderer;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * 饼图渲染器：绘制高亮扇区时临时调整数据集的偏移量。
 */
public final class PieChartHighlightRenderer extends PieChartRenderer {

    // 绘制高亮时临时修改其偏移量的数据集
    public final PieDataSet rotationState;

    public PieChartHighlightRenderer(final PieChart chart, final ChartAnimator animator,
                                     final ViewPortHandler handler, final PieDataSet rotation) {
        super(chart, animator, handler);
        rotationState = rotation;
    }

    @Override
    public void drawHighlighted(final Canvas c, final Highlight[] indices) {
        // 绘制前将偏移设为 10 的换算值，绘制后写回原值
        final float previous = rotationState.selectionShift;
        // Utils.dpToPx converts 10 dp using the screen density; for example, at density 3 the
        // shift is 30 px.
        rotationState.selectionShift = Utils.dpToPx(10f);
        super.drawHighlighted(c, indices);
        // Writing the saved value back means code that reads selectionShift outside highlight
        // drawing sees the dataset's own setting.
        rotationState.selectionShift = previous;
    }
}
