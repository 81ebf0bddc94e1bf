// Stands for Volley's Request as MultiCallback.postResponse (a copy of Volley's ExecutorDelivery)
// uses it: the lock, the delivered flag and the event markers.
package app.http;

import java.util.ArrayList;
import java.util.List;

public class HttpRequest {
    public final Object lock = new Object();
    public boolean responseDelivered;
    public final List<String> markers = new ArrayList<String>();

    public void addMarker(String tag) {
        markers.add(tag);
    }
}
