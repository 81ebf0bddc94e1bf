package androidx.fragment.app;

/** A fragment-internal record that NullCheckUtils.logRecord reports on. */
public class v1_2 {
}
