// Stand-in for MPAndroidChart's ValueFormatter (MPAndroidChart is not served), with the method
// names the files override: formatAxisLabel turns an axis value into its label, formatValueLabel
// a drawn value. entry is the slice for pie values and null for bar and line values.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.utils.Utils;

public abstract class ValueFormatter {

    public String formatAxisLabel(float value) {
        return Utils.formatNumber(value);
    }

    public String formatValueLabel(float value, PieEntry entry) {
        return formatAxisLabel(value);
    }
}
