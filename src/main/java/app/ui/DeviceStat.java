/*
 * Holds a count and a last-seen time in milliseconds.
 */
package app.ui;

public final class DeviceStat {
    public int count;
    public long lastSeenMillis;
}
