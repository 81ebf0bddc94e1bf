// Stand-in for Umeng's MobclickAgent (analytics service): a plain stand-in that counts page
// resumes and pauses and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
    public static int resumed;

    public static void onResume(Context context) {
        resumed++;
    }

    public static void onPause(Context context) {
        resumed--;
    }
}
