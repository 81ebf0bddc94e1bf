package app.util;

import android.content.Context;

/** Converts density-independent pixels to screen pixels. */
public final class DensityUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
