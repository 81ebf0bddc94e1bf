package app.sort;

import android.app.usage.UsageStats;
import android.net.wifi.ScanResult;

import app.model.AppRecord;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator chosen by kind: 6 for usage stats, the most recently used first; 7 for files, by name,
 * which for the archives is their time; 9 for Wi-Fi scan results, the strongest signal first.
 */
public final class ScanResultComparator implements Comparator {
    public final int kind;

    public ScanResultComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        switch (kind) {
            case 6:
                return Long.compare(((UsageStats) rhs).getLastTimeUsed(), ((UsageStats) lhs).getLastTimeUsed());
            case 9:
                return Integer.compare(Math.abs(((ScanResult) lhs).level), Math.abs(((ScanResult) rhs).level));
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
                return compareApps((AppRecord) lhs, (AppRecord) rhs);
            default:
                return ((File) lhs).getName().compareTo(((File) rhs).getName());
        }
    }

    /**
     * The app list's tabs (TabbedListFragment, kind 10 + tab position): 10 by name; 11 by daily
     * limit, largest first; 12 ignored apps first; 13 by category; 14 newest install first. Ties
     * go by name.
     */
    private int compareApps(AppRecord a, AppRecord b) {
        int result = 0;
        switch (kind) {
            case 11:
                result = Long.compare(b.limit, a.limit);
                break;
            case 12:
                result = Boolean.compare(b.black, a.black);
                break;
            case 13:
                result = Integer.compare(a.category, b.category);
                break;
            case 14:
                result = Long.compare(b.firstInstallTime, a.firstInstallTime);
                break;
        }
        if (result == 0) {
            String nameA = a.name == null ? "" : a.name;
            String nameB = b.name == null ? "" : b.name;
            result = nameA.compareToIgnoreCase(nameB);
        }
        return result;
    }
}
