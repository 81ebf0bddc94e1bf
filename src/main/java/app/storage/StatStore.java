/*
 * Stores per-package usage statistics in the stat table, whose rows carry package, date and hour,
 * with hour -1 holding a day's total and hours 0 and up holding hourly figures; it also reads
 * per-package overlay settings from the floating table. Each stat write stores a four-character
 * checksum of the row, and queryDailyTotals and queryStatRange drop rows whose checksum no longer
 * matches, while queryStat returns rows unchecked. All instances use the helper from
 * UsageDatabase.getInstance.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.compat.NullCheckUtils;
import app.crypto.PasswordHasher;
import app.model.FloatingRecord;
import app.model.UsageRecord;

public final class StatStore {
    public final int mode;
    public final UsageDatabase helper;

    public StatStore(Context context, int mode) {
        this.mode = mode;
        // mode does not affect the helper; it only picks which private close method runs.
        switch (mode) {
            default:
                helper = UsageDatabase.getInstance(context);
                break;
            case 1:
                helper = UsageDatabase.getInstance(context);
                break;
        }
    }

    synchronized public void close() {
        switch (mode) {
            case 0:
                closeHelper();
                break;
            default:
                closeHelperAlt();
                break;
        }
    }

    public long insertStat(UsageRecord record) {
        // insertStat requires a cid, while updateStat below does not check it.
        if (record.cid == null)
            throw new IllegalArgumentException("Null cid");

        ContentValues values = new ContentValues();
        values.put("package", record.packageName);
        values.put("date", record.date);
        values.put("hour", record.hour);
        values.put("up_time", record.upTime);
        values.put("up_count", record.upCount);
        values.put("validated", record.validated);
        values.put("crc", computeStatCrc(record));
        values.put("import_from", record.importFrom);
        values.put("f_cid", record.cid);

        SQLiteDatabase db = helper.getReadableDatabase();
        // The row id is returned as a long and also stored, narrowed to int, in record.id; an
        // ignored conflict yields -1 in both.
        long id = db.insertWithOnConflict("stat", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        record.id = (int) id;
        return id;
    }

    public void updateStat(UsageRecord record) {
        ContentValues values = new ContentValues();
        values.put("package", record.packageName);
        values.put("date", record.date);
        values.put("hour", record.hour);
        values.put("up_time", record.upTime);
        values.put("up_count", record.upCount);
        values.put("validated", record.validated);
        values.put("crc", computeStatCrc(record));
        values.put("import_from", record.importFrom);
        values.put("f_cid", record.cid);

        SQLiteDatabase db = helper.getReadableDatabase();
        // Matched by record.id; with CONFLICT_IGNORE an update that would break a constraint is
        // skipped, and the checksum is recomputed from the new values.
        db.updateWithOnConflict("stat", values, "_id=?", new String[]{"" + record.id}, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public UsageRecord queryStatHourTotal(String pkg, String date) {
        // Hour -1 selects the row holding the whole day's total.
        return queryStat(-1, pkg, date);
    }

    public UsageRecord queryStat(int hour, String pkg, String date) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // hour is bound as text; only the first matching row is read, without a checksum test, and
        // null is returned when none match.
        Cursor cursor = db.query("stat", null, "package=? AND date=? AND hour=?", new String[]{pkg, date, NullCheckUtils.appendInt("", hour)}, null, null, null);
        UsageRecord usage = null;
        if (cursor.moveToNext()) {
            usage = new UsageRecord();
            usage.id = cursor.getInt(cursor.getColumnIndex("_id"));
            usage.packageName = cursor.getString(cursor.getColumnIndex("package"));
            usage.date = cursor.getString(cursor.getColumnIndex("date"));
            usage.hour = cursor.getInt(cursor.getColumnIndex("hour"));
            usage.upTime = cursor.getLong(cursor.getColumnIndex("up_time"));
            usage.upCount = cursor.getInt(cursor.getColumnIndex("up_count"));
            usage.validated = cursor.getShort(cursor.getColumnIndex("validated")) > 0;
            usage.importFrom = cursor.getString(cursor.getColumnIndex("import_from"));
            usage.cid = cursor.getString(cursor.getColumnIndex("f_cid"));
        }
        cursor.close();
        return usage;
    }

    public static String computeStatCrc(UsageRecord stat) {
        // upTime, upCount and hour are combined as numbers before date and package are appended as
        // text: upTime 5000, upCount 2 and hour 3 give 1028999 followed by date and package; for a
        // daily total, hour -1 adds one. validated, importFrom and cid are not covered.
        String mac = stat.upTime + 1024000L + stat.upCount - stat.hour + stat.date + stat.packageName;
        return PasswordHasher.hash(mac).substring(0, 4);
    }

    public ArrayList queryDailyTotals(String date) {
        ArrayList usages = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Daily totals for one date, largest up_time first; hour is set to -1 directly because the
        // query already fixes it.
        final Cursor query = db.query("stat", null, "date=? AND hour=-1", new String[]{date}, null, null, "up_time desc");
        if (query != null) {
            while (query.moveToNext()) {
                UsageRecord usage = new UsageRecord();
                usage.id = query.getInt(query.getColumnIndex("_id"));
                usage.packageName = query.getString(query.getColumnIndex("package"));
                usage.date = query.getString(query.getColumnIndex("date"));
                usage.hour = -1;
                usage.upTime = (query.getLong(query.getColumnIndex("up_time")));
                usage.upCount = (query.getInt(query.getColumnIndex("up_count")));
                usage.validated = query.getShort(query.getColumnIndex("validated")) > 0;
                usage.importFrom = query.getString(query.getColumnIndex("import_from"));
                usage.cid = query.getString(query.getColumnIndex("f_cid"));
                String f_crc = query.getString(query.getColumnIndex("crc"));
                // Rows failing the checksum are left out without notice.
                if (computeStatCrc(usage).equals(f_crc))
                    usages.add(usage);
            }

            query.close();
        }
        return usages;
    }

    public String queryMinDate() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // min(date) compares the date strings as text over daily-total rows only; with no such
        // rows SQLite still returns one row whose value is null, so null is returned.
        final Cursor query = db.query("stat", new String[]{"min(date)"}, "hour=-1", null, null, null, null);
        String date = null;
        if (query != null) {
            if (query.moveToNext()) {
                date = query.getString(0);
            }
        }
        query.close();
        return date;
    }

    public FloatingRecord queryFloating(String pkg) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // Floating rows have no checksum; null is returned when the package has no row.
        Cursor cursor = db.query("floating", null, "package=?", new String[]{pkg}, null, null, null);
        FloatingRecord floating = null;
        if (cursor.moveToNext()) {
            floating = new FloatingRecord();
            floating.id = cursor.getInt(cursor.getColumnIndex("_id"));
            floating.packageName = cursor.getString(cursor.getColumnIndex("package"));
            floating.x = cursor.getInt(cursor.getColumnIndex("x"));
            floating.y = cursor.getInt(cursor.getColumnIndex("y"));
            floating.hide = cursor.getShort(cursor.getColumnIndex("hide")) > 0;
            floating.style = cursor.getInt(cursor.getColumnIndex("style"));
        }
        cursor.close();
        return floating;
    }

    /**
     * @param first include this date
     * @param last  include this date
     */
    public ArrayList queryStatRange(String first, String last) {
        // Only hourly rows, hour >= 0, are returned; the dates are compared as strings, so the
        // bounds act as date bounds only if the stored format sorts in date order.
        ArrayList usages = new ArrayList<UsageRecord>();
        SQLiteDatabase db = helper.getReadableDatabase();
        final Cursor query = db.query("stat", null, "date>=? AND date<=? AND hour>=0", new String[]{
                first, last
        }, null, null, null);
        if (query != null) {
            while (query.moveToNext()) {
                UsageRecord usage = new UsageRecord();
                usage.id = query.getInt(query.getColumnIndex("_id"));
                usage.packageName = query.getString(query.getColumnIndex("package"));
                usage.date = query.getString(query.getColumnIndex("date"));
                usage.hour = query.getInt(query.getColumnIndex("hour"));
                usage.upTime = (query.getLong(query.getColumnIndex("up_time")));
                usage.upCount = (query.getInt(query.getColumnIndex("up_count")));
                usage.validated = query.getShort(query.getColumnIndex("validated")) > 0;
                usage.importFrom = query.getString(query.getColumnIndex("import_from"));
                usage.cid = query.getString(query.getColumnIndex("f_cid"));
                String f_crc = query.getString(query.getColumnIndex("crc"));
                // Rows failing the checksum are dropped, as in queryDailyTotals.
                if (computeStatCrc(usage).equals(f_crc))
                    usages.add(usage);
            }

            query.close();
        }
        return usages;
    }

    private synchronized void closeHelper() {
        if (helper != null)
            helper.close();
    }

    /**
     * Does the same as closeHelper; close picks between the two by mode.
     */
    private synchronized void closeHelperAlt() {
        if (helper != null)
            helper.close();
    }
}
