// Stand-in for the Weibo SDK's shared lock object (plain).
package sdkcommon;

public final class SdkLocks {
    public static final Object LOCK = new Object();

    private SdkLocks() {
    }
}
