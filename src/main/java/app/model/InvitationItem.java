package app.model;

import java.util.Date;

import org.json.JSONObject;

/**
 * A friend request received: who sent it, their verification message (remark), when, and whether
 * it has been accepted.
 */
public class InvitationItem {
    public int id;
    public int userId;
    public String userName = "";
    public String remark;
    public Date date;
    public boolean accepted;

    public static InvitationItem fromJson(JSONObject json) {
        InvitationItem item = new InvitationItem();
        item.id = json.optInt("id");
        item.userId = json.optInt("user_id");
        item.userName = json.optString("user_name");
        item.remark = json.optString("remark");
        item.date = new Date(json.optLong("date"));
        item.accepted = json.optBoolean("accepted");
        return item;
    }
}
