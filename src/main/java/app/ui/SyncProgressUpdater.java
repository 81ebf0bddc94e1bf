/*
 * Drives a progress bar and its text label from an integer animator. On each frame the animated
 * value, taken as seconds, is capped at durationMillis / 1000 and written to either the primary or
 * the secondary progress. The same value is then shown as a clock string, with a device-count
 * prefix when the count is not 0 or 1.
 */
package app.ui;

import android.animation.ValueAnimator;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.apptimer.DateUtils;

public final class SyncProgressUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final boolean primary;
    public final ProgressBar progressBar;
    public final long durationMillis;
    public final int deviceCount;
    public final TextView label;

    public SyncProgressUpdater(boolean primary, ProgressBar bar, long durationMillis, int deviceCount, TextView label) {
        this.primary = primary;
        this.progressBar = bar;
        this.durationMillis = durationMillis;
        this.deviceCount = deviceCount;
        this.label = label;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does, or this cast
        // fails.
        int value = (Integer)animation.getAnimatedValue();
        if (this.primary) {
            // For example, durationMillis 90500 gives a cap of 90, so an animated value of 120
            // sets progress 90 and the label shows the clock for 90000 ms.
            this.progressBar.setProgress(Math.min(value, (int)(this.durationMillis / 1000)));
        } else {
            this.progressBar.setSecondaryProgress(Math.min(value, (int)(this.durationMillis / 1000)));
        }
        // A deviceCount of 0 replaces the clock with a fixed placeholder, and 1 shows the clock
        // alone. Any other count, negative ones included, gets a parenthesised count prefix.
        String text = this.deviceCount == 0 ? "(无数据)" : DateUtils.formatDurationClock(Math.min(value, (int)(this.durationMillis / 1000)) * 1000);
        if (this.deviceCount != 0 && this.deviceCount != 1) {
            text = "(" + this.deviceCount + "个设备) " + text;
        }
        this.label.setText(text);
    }
}
