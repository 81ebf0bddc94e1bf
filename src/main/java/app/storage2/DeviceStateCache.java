package app.storage2;

import app.compat.TaggedLogger;

/** What the statistics code keeps about this device between reports: its logger. */
public final class DeviceStateCache {
    public static TaggedLogger logger;

    public static synchronized TaggedLogger getLogger() {
        if (logger == null) logger = new TaggedLogger(0);
        return logger;
    }
}
