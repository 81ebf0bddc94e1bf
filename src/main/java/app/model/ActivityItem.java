package app.model;

import java.util.Date;

import org.json.JSONObject;

/**
 * One event of a user's activity feed. type says what happened (10, 20, 30, 40, 50 as the feed
 * list draws them); the from/to users, the app and the text are filled as the type needs.
 */
public class ActivityItem {
    public int type;
    public Date date;
    public int fromUserId;
    public String fromUserName = "";
    public int toUserId;
    public String toUserName = "";
    public String appName = "";
    public String packageName = "";
    public String content = "";
    public boolean agreed;
    public boolean followed;

    public static ActivityItem fromJson(JSONObject json) {
        ActivityItem item = new ActivityItem();
        item.type = json.optInt("type");
        item.date = new Date(json.optLong("date"));
        item.fromUserId = json.optInt("from_uid");
        item.fromUserName = json.optString("from_name");
        item.toUserId = json.optInt("to_uid");
        item.toUserName = json.optString("to_name");
        item.appName = json.optString("app_name");
        item.packageName = json.optString("app");
        item.content = json.optString("content");
        item.agreed = json.optBoolean("agreed");
        item.followed = json.optBoolean("followed");
        return item;
    }
}
