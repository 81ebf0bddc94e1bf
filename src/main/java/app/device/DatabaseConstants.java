/*
 * Holds the analytics database file name as a constant set in a static initializer.
 */
package app.device;

import java.io.File;

public abstract class DatabaseConstants {
    public static final String databaseName;

    static {
        String separator = File.separator;
        databaseName = "wxop_tencent_analysis.db";
    }
}
