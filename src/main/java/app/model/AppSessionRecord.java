package app.model;

/** One row of t_phone_event: a screen session (an unlock), from startTime to endTime, on local epoch day. */
public class AppSessionRecord {
    public int id;
    public int day;
    public long startTime;
    public long endTime;
    public boolean validated;
    public String cid;
}
