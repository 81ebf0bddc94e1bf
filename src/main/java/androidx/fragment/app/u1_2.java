package androidx.fragment.app;

/** A fragment-internal target that NullCheckUtils.logTarget reports on through e(). */
public class u1_2 {
    public void e() {
    }
}
