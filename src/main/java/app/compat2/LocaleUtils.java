package app.compat2;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleUtils {
  /**
   * compatConfig changes only when the locale lists differ. The legacy locale field is copied too.
   */
  public static void copyLocalesIfChanged(Configuration origConfig, Configuration updatedConfig, Configuration compatConfig) {
    LocaleList orig = origConfig.getLocales();
    LocaleList update = updatedConfig.getLocales();
    if (!app.compat.PlatformHelper.objectsEqual(update, orig)) {
      compatConfig.setLocales(update);
      compatConfig.locale = updatedConfig.locale;
    }
  }

  public static localization.LocaleListCompat getLocales(Configuration config) {
    // Converted by round-tripping through language tags.
    return localization.LocaleListCompat.forLanguageTags(config.getLocales().toLanguageTags());
  }

  public static void setDefaultLocales(localization.LocaleListCompat locales) {
    LocaleList.setDefault(LocaleList.forLanguageTags(locales.impl.toLanguageTags()));
  }

  public static void setLocales(Configuration config, localization.LocaleListCompat locales) {
    config.setLocales(LocaleList.forLanguageTags(locales.impl.toLanguageTags()));
  }
}
