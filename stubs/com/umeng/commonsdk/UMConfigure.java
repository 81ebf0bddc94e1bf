// Stand-in for Umeng's UMConfigure (analytics service; the served jar's bytecode fails verification
// under Robolectric): a plain stand-in that keeps the consent and the start, and sends nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static boolean policyGranted;
    public static boolean initialized;

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void init(Context context, int deviceType, String pushSecret) {
        initialized = policyGranted;
    }
}
