/*
 * Type 4 custom event identified by an event id. At serialization time it looks up Properties
 * stored for that id in DataStore.kvStore and merges them into the event's JSON data, which it
 * sends under "kv" with the id under "ei".
 */
package app.stats.event;

import android.content.Context;

import java.util.Map;
import java.util.Properties;

import app.stats.core.DataStore;

import org.json.JSONException;
import org.json.JSONObject;

import app.core.ReportedInfo;

public final class KvEvent extends BaseEvent
{

    public final KvData kvData = new KvData();
    public final long duration = -1L;

    public KvEvent(Context context, int i, String s, ReportedInfo info)
    {
        super(context, i, info);
        kvData.eventId = s;
    }

    @Override
    public final int getType()
    {
        return 4;
    }

    @Override
    public final void fillJson(JSONObject jsonobject)
        throws JSONException
    {
        jsonobject.put("ei", kvData.eventId);
        if (duration > 0L)
        {
            jsonobject.put("du", duration);
        }
        if (kvData.eventId != null)
        {
            // The lookup happens on each fillJson call, not at construction, so properties stored
            // after the event was built are still included.
            Properties properties = DataStore.kvStore.get(kvData.eventId);
            if (properties != null && properties.size() > 0)
            {
                // Existing data is kept, and a stored property with the same key replaces it. With
                // no existing data, the object is built straight from the properties. For example,
                // data {a:1} plus stored {a:2,b:3} gives {a:2,b:3}.
                if (kvData.data != null && kvData.data.length() != 0)
                {
                    // Merge the stored properties into the existing data
                    for (Map.Entry<Object, Object> entry : properties.entrySet())
                    {
                        try
                        {
                            kvData.data.put(entry.getKey().toString(), entry.getValue());
                        }
                        catch (JSONException jsonexception)
                        {
                            // A failing entry is printed and skipped, and the rest are still
                            // merged.
                            jsonexception.printStackTrace();
                        }
                    }

                } else
                {
                    kvData.data = new JSONObject(properties);
                }
            }
        }
        // Under org.json a null value removes the key, so with no data and no stored properties no
        // "kv" is sent.
        jsonobject.put("kv", kvData.data);
    }
}
