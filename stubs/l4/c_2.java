// Stand-in for the QQ open SDK's configuration (plain): g() is the number of tries of its HTTP requests.
package l4;

public final class c_2 {
    private static final int HTTP_TRIES = 2;

    private c_2() {
    }

    public static int g() {
        return HTTP_TRIES;
    }
}
