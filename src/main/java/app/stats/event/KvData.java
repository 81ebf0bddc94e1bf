package app.stats.event;

import org.json.JSONObject;

/** A custom event's id and its key-value data. */
public final class KvData {
    public String eventId;
    public JSONObject data;
}
