/*
 * Returns a locale's script after likely subtags are added, choosing an implementation by API
 * level. The static block runs once. From API 24 on it does nothing, and getScript uses ULocale.
 * On API 21 to 23 it looks up an internal ICU method that takes a Locale. Below 21 it looks up two
 * methods that take strings. The two static fields carry these lookups into getScript, so the
 * branch taken there must match the branch taken here.
 */
package app.compat;

import android.icu.util.ULocale;
import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Locale;

public abstract class IcuLocaleHelper {
    public static Method getScriptMethod;
    public static Method addLikelySubtagsMethod;

    static {
        // Below API 21, any lookup failure leaves both methods null, and getScript then returns
        // null.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                Class<?> icuClass = Class.forName("libcore.icu.ICU");
                getScriptMethod = icuClass.getMethod("getScript", String.class);
                addLikelySubtagsMethod = icuClass.getMethod("addLikelySubtags", String.class);
            } catch (Exception e) {
                getScriptMethod = null;
                addLikelySubtagsMethod = null;
            }
        } else if (Build.VERSION.SDK_INT < 24) {
            try {
                Class<?> icuClass = Class.forName("libcore.icu.ICU");
                addLikelySubtagsMethod = icuClass.getMethod("addLikelySubtags", Locale.class);
            } catch (Exception e) {
                // On API 21 to 23 a lookup failure makes class initialization fail, which the
                // runtime reports as ExceptionInInitializerError.
                throw new IllegalStateException(e);
            }
        }
    }

    public static String getScript(Locale locale) {
        if (Build.VERSION.SDK_INT >= 24) {
            // For example, "en" becomes en_Latn_US, so the method returns "Latn".
            return ULocale.addLikelySubtags(ULocale.forLocale(locale)).getScript();
        } else if (Build.VERSION.SDK_INT >= 21) {
            try {
                // addLikelySubtagsMethod cannot be null here, because the static block throws
                // otherwise. If the invoke fails, the method falls back to the script of the
                // unexpanded locale.
                return LocaleScriptCompat.getScript((Locale) addLikelySubtagsMethod.invoke(null, locale));
            } catch (InvocationTargetException | IllegalAccessException e) {
                return LocaleScriptCompat.getScript(locale);
            }
        } else {
            // Works on the locale's toString form such as "en_US". A failed expansion keeps the
            // original string. A null result from the expansion or a missing getScript method
            // gives null.
            String result = null;
            String localeStr = locale.toString();
            if (addLikelySubtagsMethod != null) {
                try {
                    localeStr = (String) addLikelySubtagsMethod.invoke(null, localeStr);
                } catch (IllegalAccessException | InvocationTargetException ignored) {
                }
            }
            if (localeStr != null && getScriptMethod != null) {
                try {
                    result = (String) getScriptMethod.invoke(null, localeStr);
                } catch (IllegalAccessException | InvocationTargetException ignored) {
                }
            }
            return result;
        }
    }
}
