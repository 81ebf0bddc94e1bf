/*
 * Converts a Locale into its BCP 47 language tag.
 */
package app.compat2;

import java.util.Locale;

public abstract class LocaleTags {
  public static String localeToTag(Locale l) {
    return l.toLanguageTag();
  }
}
