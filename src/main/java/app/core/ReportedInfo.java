package app.core;

/**
 * What one kind of event reports in place of the manifest's values: app key, channel, app version,
 * and whether it is marked important. Blank values are not used.
 */
public final class ReportedInfo {
    public String appKey;
    public String channel;
    public String appVersion;
    public boolean important;
}
