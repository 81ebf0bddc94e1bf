// Stand-in for the QQ open SDK's HTTP response (plain): body d, bytes sent b and received c.
package i4;

public class HttpResult {
    public final Object d;
    public final long b;
    public final long c;

    public HttpResult(Object d, long b, long c) {
        this.d = d;
        this.b = b;
        this.c = c;
    }
}
