// Stand-in for Umeng's UMLogUtils (analytics service): the log link is the text itself.
package com.umeng.commonsdk.debug;

public class UMLogUtils {
    public static String makeUrl(String text) {
        return text;
    }
}
