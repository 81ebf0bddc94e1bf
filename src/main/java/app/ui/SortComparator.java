/*
 * Comparator serving several lists, chosen by kind: 0 orders AppEntry items, 1 orders Integers
 * ascending, 2 orders MemberItem by their DeviceStat, and any other kind orders Files by
 * FileUtils.getSortKey ascending. source is read only for kind 0, where it must be a
 * ChooseAppsActivity whose traffic stats supply the usage.
 */
package app.ui;

import app.traffic.TrafficStats;

import cn.talbero.client.ChooseAppsActivity;

import app.model.MemberItem;
import files.FileUtils;
import app.data.AppEntry;

import java.io.File;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public final class SortComparator implements Comparator {

    public final Object source;
    public final int kind;

    public SortComparator(int k, Object s) {
        super();
        kind = k;
        source = s;
    }

    @Override
    public final int compare(Object lhs, Object rhs) {
        int left, right;

        switch (kind) {
            case 0:
                // The total entry always comes first, then by usage descending, then by label
                AppEntry record1 = (AppEntry) lhs;
                AppEntry record2 = (AppEntry) rhs;
                String pkg1 = record1.packageName;
                String total = "cn.talbero.total";
                // When both entries, or neither, are the total package, the order falls to
                // traffic.
                int result = -1;

                if (total.equals(pkg1) && !total.equals(record2.packageName)) {
                    return result;
                }
                if (total.equals(record2.packageName) && !total.equals(record1.packageName)) {
                    result = 1;
                    return result;
                }

                ChooseAppsActivity activity1 = (ChooseAppsActivity) source;
                TrafficStats stats1 = TrafficStats.getLocalInstance(activity1);
                // A package missing from the traffic map counts as 0.
                Map traffic = stats1.getPackageTraffic();

                HashMap traffic1 = (HashMap) traffic;
                Object val1 = traffic1.get(record1.packageName);

                long val1d = 0;
                if (val1 != null) {
                    Object temp = traffic1.get(record1.packageName);
                    val1d = ((Long) temp).longValue();
                }

                Object val2o = traffic1.get(record2.packageName);
                long val2d = 0;
                if (val2o != null) {
                    Object temp = traffic1.get(record2.packageName);
                    val2d = (Long) temp;
                }

                // The sign of the long difference is taken through float, giving -1, 0 or 1
                // without int overflow. For example, lhs 500 and rhs 200 give signum(-300) = -1,
                // so the larger user comes first.
                result = (int) Math.signum((float)(val2d - val1d));

                if (result == 0) {
                    String c1 = record1.label;
                    String c2 = record2.label;
                    // With either label null, equal traffic compares as 0.
                    if (c1 != null && c2 != null) {
                        result = c1.compareTo(c2);
                    }
                }
                return result;
            case 1:
                // Plain subtraction follows the switch: 3 against 7 gives -4, so 3 sorts first.
                left = (Integer) lhs;
                right = (Integer) rhs;
                break;
            case 2:
                MemberItem m1 = (MemberItem) lhs;
                MemberItem m2 = (MemberItem) rhs;

                DeviceStat s1o = (DeviceStat) m1.stat;
                DeviceStat s2o = (DeviceStat) m2.stat;

                DeviceStat s1;
                // A member without stats counts as count 0.
                if (s1o == null) {
                    s1 = new DeviceStat();
                } else {
                    s1 = s1o;
                }

                DeviceStat s2;
                if (s2o == null) {
                    s2 = new DeviceStat();
                } else {
                    s2 = s2o;
                }

                int count1 = s1.count;
                int count2 = s2.count;

                // When both are counted, the smaller lastSeenMillis comes first: 3500 against 1000
                // gives 1, so the 1000 member comes first.
                if (count1 > 0 && count2 > 0) {
                    long last1 = s1.lastSeenMillis;
                    long last2 = s2.lastSeenMillis;
                    return (int) Math.signum((float)(last1 - last2));
                }
                // Members with no count go after those with one, and tie with each other.
                if (count1 == 0 && count2 == 0) {
                    return 0;
                }
                return count1 == 0 ? 1 : -1;
            default:
                File f1 = (File) lhs;
                File f2 = (File) rhs;
                left = FileUtils.getSortKey(f1);
                right = FileUtils.getSortKey(f2);
                break;
        }
        return left - right;
    }
}
