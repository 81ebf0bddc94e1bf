package app.model;

import android.graphics.drawable.Drawable;

/** One row of t_app: an app, its icon, its daily limit and whether it is ignored (black). */
public class AppRecord {
    public int id;
    public String packageName;
    public String name;
    public Drawable icon;
    public long limit;
    public long lastNotify;
    public long lastNotifyUptime;
    public boolean black;
    public boolean validated;
    public int energy;
    public int category;
    public int color;
    public long firstInstallTime;
    public long uninstallTime;
    public String versionName;
}
