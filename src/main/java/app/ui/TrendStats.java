package app.ui;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/**
 * The figures of the app trend screen for one package (or the whole phone), filled by
 * ProfileLoadTask mode 0: label and icon, the verified daily stat rows, the days tracked, the days
 * the chart spans, today's, the total and the weekly average time in ms, the weekly share as text,
 * and whether the chart has no data.
 */
public final class TrendStats {
    public String label;
    public Drawable icon;
    public ArrayList records = new ArrayList();
    public int dayCount;
    public int chartDays;
    public long todayTime;
    public long totalTime;
    public long averageTime;
    public String share;
    public boolean empty;
}
