package app.ui;

import android.graphics.Bitmap;

/**
 * Display data for one app. label stays "Unknown" and timestamp stays 0 until they are filled in.
 */
public final class AppItem {
    public int size;
    public final String packageName;
    public String label = "Unknown";
    public Bitmap icon;
    public long timestamp = 0;

    public AppItem(String packageName) {
        this.packageName = packageName;
    }
}
