package app.data;

import app.model.AppRecord;

/**
 * One row of the app picker (ChooseAppsActivity): the app, its label, whether it is ignored
 * (flagged) and its daily limit in ms (flagValue, 0 for none).
 */
public class AppEntry {
    public final String packageName;
    public String label;
    public boolean flagged;
    public long flagValue;

    public AppEntry(String packageName, String label) {
        this.packageName = packageName;
        this.label = label;
    }

    public static AppEntry from(AppRecord record) {
        AppEntry entry = new AppEntry(record.packageName, record.name);
        entry.flagged = record.black;
        entry.flagValue = record.limit;
        return entry;
    }

    @Override
    public String toString() {
        return label == null ? packageName : label;
    }
}
