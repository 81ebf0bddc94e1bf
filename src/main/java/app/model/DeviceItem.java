package app.model;

import org.json.JSONObject;

/**
 * A device bound to the account: its client id (cid), the name the user gave it, its model, and the
 * time and address of its last sign-in, as the server words them.
 */
public class DeviceItem {
    public String cid = "";
    public String name = "";
    public String model = "";
    public String time = "";
    public String address = "";

    public static DeviceItem fromJson(JSONObject json) {
        DeviceItem d = new DeviceItem();
        d.cid = json.optString("cid");
        d.name = json.optString("name");
        d.model = json.optString("model");
        d.time = json.optString("time");
        d.address = json.optString("address");
        return d;
    }
}
