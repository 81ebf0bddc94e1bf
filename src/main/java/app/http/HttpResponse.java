// Stands for Volley's Response as MultiCallback.postResponse passes it on: the parsed result, or
// the error.
package app.http;

public class HttpResponse {
    public final Object result;
    public final Exception error;

    public HttpResponse(Object result, Exception error) {
        this.result = result;
        this.error = error;
    }
}
