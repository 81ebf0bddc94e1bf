/*
 * Only packageName is fixed at construction; every other field is public and mutable, with flags
 * and lastUsedMillis starting at zero and icon left null until set.
 */
package app.ui;

import android.graphics.Bitmap;

/**
 * 应用的基本信息，未知的文本字段默认为 "Unknown"。
 */
public final class AppUsageInfo {
    public final String packageName;
    public String appName = "Unknown";
    public String category = "Unknown";
    public String summary = "Unknown";
    public int flags = 0;
    public long lastUsedMillis = 0L;
    public int launchCount;
    public Bitmap icon;

    public AppUsageInfo(final String pkg) {
        this.packageName = pkg;
    }
}
