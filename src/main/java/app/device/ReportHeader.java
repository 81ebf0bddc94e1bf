/*
 * Holds a user id and a code and renders them as a JSON string, alongside fixed placeholder mid,
 * timestamp and version values.
 */
package app.device;

import app.device.DeviceUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportHeader {
    public String mcCode = null;
    public int type;
    public String userId = null;

    public ReportHeader(int type, String userId, String mcCode) {
        this.userId = userId;
        this.mcCode = mcCode;
        this.type = type;
    }

    @Override
    public final String toString() {
        JSONObject json = new JSONObject();
        try {
            DeviceUtils.putString("ui", json, this.userId);
            DeviceUtils.putString("mc", json, this.mcCode);
            // mid, ts and ver are the constants "0", 0 and 0, not taken from any field.
            DeviceUtils.putString("mid", json, "0");
            json.put("ts", 0L);
            json.put("ver", 0);
        } catch (JSONException e) {
        }
        // After a JSONException, the returned text holds only the keys put before it.
        return json.toString();
    }
}
