package androidx.fragment.app;

/** A fragment-internal item that NullCheckUtils.logItem reports on. */
public class w1_2 {
}
