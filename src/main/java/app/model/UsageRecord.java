package app.model;

/** One row of stat: the use of a package on a date (yyyyMMdd) in an hour, or the day's total when hour is -1. */
public class UsageRecord {
    public int id;
    public String packageName;
    public String date;
    public int hour = -1;
    public long upTime;
    public int upCount;
    public boolean validated;
    public String importFrom;
    public String cid;
}
