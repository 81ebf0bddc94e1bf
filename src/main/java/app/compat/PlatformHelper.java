/*
 * Wraps three platform calls: the ICU "UTC" time zone, a system pointer icon of fixed type 1002,
 * and a LocaleList equality check.
 */
package app.compat;

import android.content.Context;
import android.icu.util.TimeZone;
import android.os.LocaleList;
import android.view.PointerIcon;

public abstract class PlatformHelper {
    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static PointerIcon getSystemPointerIcon(Context context) {
        return PointerIcon.getSystemIcon(context, 1002);
    }

    public static boolean equalsLocaleList(Object a, LocaleList b) {
        // b is the receiver, so a null b throws NullPointerException, while a null a just yields
        // false.
        return b.equals(a);
    }
}
