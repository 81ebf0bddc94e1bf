/*
 * Sums app up_time values from the stat table of a StatStore into two in-memory maps: one per
 * package over the past seven days, and one per date from the earliest stored date to today.
 * getInstance keeps one synchronized, lazily created mode-0 instance, and getLocalInstance keeps a
 * separate mode-1 one; each holds the context from its first call. getPackageTraffic reads the
 * store only while its map is null or empty. getDailyTraffic rebuilds its map on the first call of
 * each day and otherwise only recomputes today's total.
 */
package app.traffic;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import app.apptimer.DateUtils;
import app.cache.CachedItem;
import app.model.UsageRecord;
import app.storage.StatStore;

public final class TrafficStats {
    public static TrafficStats _instance;
    public static TrafficStats _localInstance;

    // Cache
    public final Context ctx;
    /**
     * Untyped map keyed by string; getDailyTraffic writes Long day totals into it and putEntry
     * writes CachedItem values into it.
     */
    public HashMap dailyCache;
    /**
     * Package name mapped to the summed up_time of the checksum-valid rows in the seven-day
     * window.
     */
    public HashMap<String, Long> packageTraffic;

    // Mode 1 leaves both caches unset; any other mode creates them.
    public TrafficStats(Context ctx, int mode) {
        if (mode != 1) {
            this.ctx = ctx;
            dailyCache = new HashMap();
            packageTraffic = new HashMap<String, Long>();
            return;
        }
        this.ctx = ctx;
    }

    /**
     * Later calls return the same object, and any context passed after the first call is ignored.
     */
    public static synchronized TrafficStats getInstance(Context ctx) {
        if (_instance == null)
            _instance = new TrafficStats(ctx, 0);

        return _instance;
    }

    /**
     * Independent of _instance, so the two singletons keep separate caches and never share data.
     */
    public static TrafficStats getLocalInstance(Context ctx) {
        if (_localInstance == null)
            _localInstance = new TrafficStats(ctx, 1);
        return _localInstance;
    }

    /**
     * Loads while the map is null or empty, so the mode-0 instance's pre-created map is filled on
     * the first call. Once filled, no later call re-reads the store.
     */
    public final Map<String, Long> getPackageTraffic() {
        if (packageTraffic == null || packageTraffic.isEmpty()) {
            packageTraffic = new HashMap<String, Long>();

            StatStore dbHelper = new StatStore(ctx, 1);
            Calendar endDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            // Both bounds are inclusive in the query; for example, a call on day 10 of a month
            // covers days 3 through 10, eight dates.
            startDate.add(Calendar.DATE, -7);
            String sDate = DateUtils.formatCompactDate(startDate.getTime());
            String eDate = DateUtils.formatCompactDate(endDate.getTime());
            ArrayList<UsageRecord> usageStats = new ArrayList<UsageRecord>();
            SQLiteDatabase db = dbHelper.helper.getReadableDatabase();
            // Only rows with hour -1 are selected, so the hour column is not read below.
            Cursor cursor = db.query(
                    "stat",
                    null,
                    "date>=? AND date<=? AND hour=-1",
                    new String[]{sDate, eDate},
                    null,
                    null,
                    null
            );
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    UsageRecord stat = new UsageRecord();
                    stat.id = cursor.getInt(cursor.getColumnIndex("_id"));
                    stat.packageName = cursor.getString(cursor.getColumnIndex("package"));
                    stat.date = cursor.getString(cursor.getColumnIndex("date"));
                    // Set from the query filter rather than read, and assigned before the whole
                    // record is handed to computeStatCrc.
                    stat.hour = -1;
                    stat.upTime = cursor.getLong(cursor.getColumnIndex("up_time"));
                    stat.upCount = cursor.getInt(cursor.getColumnIndex("up_count"));
                    // Any positive stored value counts as validated, and zero or a negative value
                    // counts as not validated.
                    stat.validated = cursor.getShort(cursor.getColumnIndex("validated")) > 0;
                    stat.importFrom = cursor.getString(cursor.getColumnIndex("import_from"));
                    stat.cid = cursor.getString(cursor.getColumnIndex("f_cid"));
                    String crc = cursor.getString(cursor.getColumnIndex("crc"));
                    // Only rows whose stored checksum matches are counted
                    if (StatStore.computeStatCrc(stat).equals(crc)) {
                        usageStats.add(stat);
                    }
                }
                cursor.close();
            }
            // Sums across every date in the window; for example, rows of 100 and 250 for one
            // package give 350.
            for (UsageRecord stat : usageStats) {
                if (packageTraffic.get(stat.packageName) == null) {
                    packageTraffic.put(stat.packageName, stat.upTime);
                } else {
                    long sum = packageTraffic.get(stat.packageName);
                    sum += stat.upTime;
                    packageTraffic.put(stat.packageName, sum);
                }
            }
            // The cursor was already closed inside the null check, and the helper is closed only
            // after summing.
            dbHelper.close();
        }
        return packageTraffic;
    }

    public final synchronized Map getDailyTraffic() {
        long startTime = System.currentTimeMillis();
        Date window = new Date();
        String endDate = DateUtils.formatCompactDate(window);
        // On the first call of a new day, today's key is missing, so the whole map is reloaded;
        // later calls that day take the cheaper branch and trust the older dates already cached.
        if (dailyCache == null || dailyCache.get(endDate) == null) {
            dailyCache = new HashMap();
            StatStore dbHelper = new StatStore(ctx, 1);
            String startDate = dbHelper.queryMinDate();
            // A null start date leaves the new map empty, so the next call misses today's key and
            // rebuilds again.
            if (startDate != null) {
                ArrayList<UsageRecord> usageStats;
                usageStats = dbHelper.queryStatRange(startDate, endDate);
                for (UsageRecord stat : usageStats) {
                    String date = stat.date;
                    // A date seen for the first time starts from 0; for example, rows of 40 and 60
                    // on one date give 100.
                    Long sum = dailyCache.get(date) == null ? 0L : (Long) dailyCache.get(date);
                    sum += stat.upTime;
                    dailyCache.put(date, sum);
                }
            }
            dbHelper.close();
        } else {
            // Today's total is recomputed from zero and overwrites the old value, so repeated
            // calls do not double-count.
            Long sum = 0L;
            StatStore dbHelper = new StatStore(ctx, 1);
            ArrayList<UsageRecord> usageStats = dbHelper.queryStatRange(endDate, endDate);
            for (UsageRecord stat : usageStats) {
                sum += stat.upTime;
            }
            dailyCache.put(endDate, sum);
            dbHelper.close();
        }
        return dailyCache;
    }

    public final synchronized CachedItem getEntry(String key) {
        // A null or empty key returns null without reading the map.
        if (TextUtils.isEmpty(key)) return null;

        return (CachedItem) dailyCache.get(key);
    }

    public final synchronized void removePackageTraffic(String pkg) {
        if (TextUtils.isEmpty(pkg)) return;

        // Once this leaves the map empty, the next getPackageTraffic call reloads every package
        // from the store.
        packageTraffic.remove(pkg);
    }

    public final synchronized void putEntry(String key, CachedItem value) {
        if (TextUtils.isEmpty(key) || value == null) return;

        // This is the same map that getDailyTraffic replaces, so entries put here are dropped on
        // the next full rebuild.
        dailyCache.put(key, value);
    }
}
