// Stand-in for the QQ open SDK's HttpStatusException (plain): message "http status code error:" plus the code.
package l4;

public class d_2 extends Exception {
    public d_2(String message) {
        super(message);
    }
}
