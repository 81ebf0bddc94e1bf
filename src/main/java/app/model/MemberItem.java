package app.model;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A member of a group: the user, when they joined, the ids of their devices, and stat, the usage
 * summed over those devices for the day shown (a DeviceStat, null until loaded).
 */
public class MemberItem {
    public int userId;
    public String userName = "";
    public Date registeredAt;
    public String[] deviceIds = new String[0];
    public Object stat;

    public static MemberItem fromJson(JSONObject json) {
        MemberItem m = new MemberItem();
        m.userId = json.optInt("user_id");
        m.userName = json.optString("user_name");
        m.registeredAt = new Date(json.optLong("registered_at"));
        JSONArray devices = json.optJSONArray("device_ids");
        if (devices != null) {
            m.deviceIds = new String[devices.length()];
            for (int i = 0; i < devices.length(); i++) {
                m.deviceIds[i] = devices.optString(i);
            }
        }
        return m;
    }
}
