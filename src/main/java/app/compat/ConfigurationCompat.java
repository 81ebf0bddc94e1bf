/*
 * Writes the given mode directly into the configuration's colorMode field.
 */
package app.compat;

import android.content.res.Configuration;

public abstract class ConfigurationCompat {
    public static void setColorMode(Configuration configuration, int mode) {
        configuration.colorMode = mode;
    }
}
