package app.compat;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

import app.apptimer.MultiTaskRunnable;

// Stands for appcompat's DrawableContainer (package-private there): shows one child drawable and
// fades it in; a(boolean) is one fade step, MultiTaskRunnable 2 the scheduled step.
public class DrawableContainer extends Drawable {
    private final Runnable fadeStep = new MultiTaskRunnable(2, this);
    private Drawable current;
    private long fadeStart;
    private int fadeDuration;
    private int alpha = 255;

    /** Shows drawable, fading it in over fadeDuration ms (0: at once). */
    public void setCurrent(Drawable drawable, int fadeDuration) {
        current = drawable;
        this.fadeDuration = fadeDuration;
        fadeStart = SystemClock.uptimeMillis();
        if (current != null) {
            current.setBounds(getBounds());
        }
        a(true);
        invalidateSelf();
    }

    /** Sets the child's alpha for the time now; while the fade runs and schedule is set, posts the next step. */
    public void a(boolean schedule) {
        if (current == null) {
            return;
        }
        final long now = SystemClock.uptimeMillis();
        final boolean running = fadeDuration > 0 && now < fadeStart + fadeDuration;
        current.setAlpha(running ? (int) (alpha * (now - fadeStart) / fadeDuration) : alpha);
        if (running && schedule) {
            scheduleSelf(fadeStep, now + 16L);
        }
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (current != null) {
            current.setBounds(bounds);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (current != null) {
            current.draw(canvas);
        }
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        a(false);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (current != null) {
            current.setColorFilter(colorFilter);
        }
    }

    @Override
    public int getOpacity() {
        return current != null ? current.getOpacity() : PixelFormat.TRANSPARENT;
    }
}
