package app.stats.core;

import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

/** Properties kept per custom event id; a custom event carries them in its "kv" data. */
public final class DataStore {
    public static final Map<String, Properties> kvStore = new ConcurrentHashMap<>();
}
