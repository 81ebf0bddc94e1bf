package app.ui;

import android.graphics.Bitmap;

/**
 * Display data for one app in a pie slice: label stays "Unknown" and usedTime stays 0 until they
 * are filled in; color is the app's chosen slice colour.
 */
public final class AppItem {
    public int color;
    public final String packageName;
    public String label = "Unknown";
    public Bitmap icon;
    public long usedTime = 0;

    public AppItem(String packageName) {
        this.packageName = packageName;
    }
}
