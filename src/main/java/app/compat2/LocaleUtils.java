/*
 * Moves locales between platform LocaleList and LocaleListCompat through their comma-separated
 * language-tag strings, and copies changed locales into a compat configuration.
 */
package app.compat2;

import android.content.res.Configuration;
import android.os.LocaleList;

import androidx.core.os.LocaleListCompat;

public abstract class LocaleUtils {
  public static void copyLocalesIfChanged(Configuration origConfig, Configuration updatedConfig, Configuration compatConfig) {
    LocaleList orig = origConfig.getLocales();
    LocaleList update = updatedConfig.getLocales();
    // Both the locale list and the legacy locale field are copied only when the lists differ, so
    // an unchanged update leaves compatConfig untouched.
    if (!app.compat.PlatformHelper.equalsLocaleList(update, orig)) {
      compatConfig.setLocales(update);
      compatConfig.locale = updatedConfig.locale;
    }
  }

  public static LocaleListCompat getLocales(Configuration config) {
    return LocaleListCompat.forLanguageTags(config.getLocales().toLanguageTags());
  }

  public static void setDefaultLocales(LocaleListCompat locales) {
    LocaleList.setDefault(LocaleList.forLanguageTags(locales.toLanguageTags()));
  }

  public static void setLocales(Configuration config, LocaleListCompat locales) {
    config.setLocales(LocaleList.forLanguageTags(locales.toLanguageTags()));
  }
}
