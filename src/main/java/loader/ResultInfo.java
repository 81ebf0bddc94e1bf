package loader;

/** A finished request's outcome: code 0 with its value, or another code. */
public class ResultInfo {
    public int code;
    public Object value;
}
