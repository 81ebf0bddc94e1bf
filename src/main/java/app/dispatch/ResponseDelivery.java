// Stands for Volley's ExecutorDelivery.ResponseDeliveryRunnable: run on the delivery executor, it
// marks the request done and then runs the caller's runnable (if any).
package app.dispatch;

import app.http.HttpRequest;
import app.http.HttpResponse;

public class ResponseDelivery implements Runnable {
    public final HttpRequest request;
    public final HttpResponse response;
    public final Runnable callback;

    public ResponseDelivery(HttpRequest request, HttpResponse response, Runnable callback) {
        this.request = request;
        this.response = response;
        this.callback = callback;
    }

    @Override
    public void run() {
        request.addMarker("done");
        if (callback != null) {
            callback.run();
        }
    }
}
