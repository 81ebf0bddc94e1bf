package app.ui;

import java.util.Comparator;

/**
 * 按 usedTime 降序比较两个 AppItem。
 */
public final class AppUsageComparator implements Comparator {

    /**
     * 比较方式（各分支结果相同）
     */
    public final int kind;

    public AppUsageComparator(final int kind) {
        this.kind = kind;
    }

    /**
     * Sorts by usedTime, longest first. For usedTime 100 and 200, compare gives signum(100) = 1,
     * so the item with 200 comes first. Both kinds give the same order.
     */
    public final int compareByValue(final AppItem a1, final AppItem a2) {
        switch (kind) {
            case 0: return (int) Math.signum(a2.usedTime - a1.usedTime);
            default: return (int) Math.signum(a2.usedTime - a1.usedTime);
        }
    }

    @Override
    public int compare(final Object o1, final Object o2) {
        switch (kind) {
            case 0: {
                return compareByValue((AppItem) o1, (AppItem) o2);
            }
            default: {
                return compareByValue((AppItem) o1, (AppItem) o2);
            }
        }
    }
}
