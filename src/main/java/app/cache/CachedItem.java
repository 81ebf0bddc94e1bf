package app.cache;

/** An entry that TrafficStats.putEntry keeps beside the per-date totals. */
public class CachedItem {
}
