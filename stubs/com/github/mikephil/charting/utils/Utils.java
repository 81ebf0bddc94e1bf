// Stand-in for MPAndroidChart's Utils (MPAndroidChart is not served): the display metrics the
// charts size their drawing by, the dp to pixel conversion, and the plain number format used
// where no value formatter is set.
package com.github.mikephil.charting.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.Locale;

public final class Utils {

    // Set when the first chart is built; null before that.
    public static DisplayMetrics displayMetrics;

    private Utils() {
    }

    public static void init(Context context) {
        displayMetrics = context.getResources().getDisplayMetrics();
    }

    // Before any chart is built there are no metrics, and the value is returned as it is.
    public static float dpToPx(float dp) {
        return displayMetrics == null ? dp : dp * displayMetrics.density;
    }

    // Whole numbers without decimals, others with one: 3 gives "3", 1.25 gives "1.3".
    public static String formatNumber(float value) {
        if (value == (long) value) {
            return String.valueOf((long) value);
        }
        return String.format(Locale.US, "%.1f", value);
    }
}
