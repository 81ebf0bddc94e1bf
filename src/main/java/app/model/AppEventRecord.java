package app.model;

/** One row of t_app_event: a session of one app, from startTime to endTime, on local epoch day. */
public class AppEventRecord {
    public int id;
    public String packageName;
    public String name;
    public int day;
    public long startTime;
    public long endTime;
    public boolean validated;
    public String cid;

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
