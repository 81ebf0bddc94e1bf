/*
 * Asks the usage stats manager for app usage between two epoch-millisecond times and lets the
 * system choose the interval length.
 */
package compat;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;

import java.util.List;

public final class UsageStatsQuery {

    public static List<UsageStats> queryUsageStats(UsageStatsManager manager, long beginTime, long endTime) {
        return manager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, beginTime, endTime);
    }
}
