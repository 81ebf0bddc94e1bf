/*
 * Returns the locale's script subtag, an empty string when it has none.
 */
package app.compat;

import java.util.Locale;

public abstract class LocaleScriptCompat {
    public static String getScript(Locale locale) {
        return locale.getScript();
    }
}
