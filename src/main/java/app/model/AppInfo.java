package app.model;

/** One row of t_activity_stat: the use of one activity of a package in an hour. */
public class AppInfo {
    public int id;
    public String packageName;
    public String versionName;
    public String activityName;
    public String activityTitle;
    public String date;
    public int hour = -1;
    public long uptime;
    public int upcount;
    public boolean validated;
}
