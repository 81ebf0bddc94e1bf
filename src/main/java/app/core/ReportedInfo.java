package app.core;

/**
 * What one kind of event reports in place of the manifest's values: app key (mListView), channel
 * (mListener), app version (mLoadingBar), and whether it is marked important (mEnabled). Blank
 * values are not used.
 */
public final class ReportedInfo {
    public String mListView;
    public String mListener;
    public String mLoadingBar;
    public boolean mEnabled;
}
