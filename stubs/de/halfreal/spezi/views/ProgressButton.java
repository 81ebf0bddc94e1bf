// Stand-in for spezi's ProgressButton (de.halfreal.spezi.views): a Button with a loading state.
// While loading, its text is hidden, a spinning arc is drawn in its place and clicks are ignored;
// stopLoading brings the text and clicks back.
package de.halfreal.spezi.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressButton extends Button {
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private boolean loading;
    private boolean wasClickable;
    private ColorStateList textColors;

    public ProgressButton(Context context) {
        super(context);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    /** Enters the loading state. */
    public void showProgress() {
        if (loading) {
            return;
        }
        loading = true;
        textColors = getTextColors();
        arcPaint.setColor(getCurrentTextColor());
        wasClickable = isClickable();
        setClickable(false);
        setTextColor(Color.TRANSPARENT);
        invalidate();
    }

    /** The same as showProgress (some callers use this name). */
    public void showLoading() {
        showProgress();
    }

    /** Leaves the loading state. */
    public void stopLoading() {
        if (!loading) {
            return;
        }
        loading = false;
        setTextColor(textColors);
        setClickable(wasClickable);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!loading) {
            return;
        }
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
        float cx = getScrollX() + getWidth() / 2f;
        float cy = getScrollY() + getHeight() / 2f;
        arcBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
        // One turn a second.
        float start = (SystemClock.uptimeMillis() % 1000L) * 360f / 1000f;
        canvas.drawArc(arcBounds, start, 270f, false, arcPaint);
        postInvalidateOnAnimation();
    }
}
