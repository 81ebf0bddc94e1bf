// Stand-in for the QQ open SDK's NetworkUnavailableException (plain).
package l4;

public class e_2 extends Exception {
    public e_2(String message) {
        super(message);
    }
}
