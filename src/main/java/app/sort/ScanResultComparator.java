package app.sort;

import android.app.usage.UsageStats;

import java.io.File;
import java.util.Comparator;

/**
 * Comparator chosen by kind: 6 for usage stats, the most recently used first; 7 for files, by name,
 * which for the archives is their time.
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
            default:
                return ((File) lhs).getName().compareTo(((File) rhs).getName());
        }
    }
}
