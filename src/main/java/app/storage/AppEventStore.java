/*
 * Reads and writes per-app usage events, phone events and archive entries in three tables of the
 * UsageDatabase, and the mode chosen at construction decides which table deleteById and
 * queryUnvalidated work on. Every app-event and phone-event write stores a four-character checksum
 * derived from the row's own fields. queryAppEventsByDay and queryUnvalidated recompute that
 * checksum and silently drop rows whose stored value no longer matches, so rows must be written
 * through the insert and update methods here to stay readable. queryLatestAppEvent reads without
 * that check. All methods share the one helper obtained from UsageDatabase.getInstance, which
 * close releases.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import app.apptimer.DateUtils;
import app.compat.NullCheckUtils;
import app.crypto.PasswordHasher;
import app.model.AppEventRecord;
import app.model.AppSessionRecord;
import app.model.ArchiveRecord;

public final class AppEventStore {
    /**
     * 0 makes deleteById and queryUnvalidated act on t_app_event; any other value makes deleteById
     * act on t_archive and queryUnvalidated act on t_phone_event.
     */
    public final int mode;
    public final UsageDatabase helper;

    public AppEventStore(Context context, int mode) {
        this.mode = mode;
        // Every branch takes the same UsageDatabase.getInstance(context), so mode never changes
        // which helper is used.
        switch (mode) {
            case 0:
            default:
                helper = UsageDatabase.getInstance(context);
                break;
            case 1:
                helper = UsageDatabase.getInstance(context);
                break;
            case 2:
                helper = UsageDatabase.getInstance(context);

                break;
        }
    }

    public void insertAppEvent(AppEventRecord event) {
        // A null cid is rejected before anything is written, so this method never stores a row
        // without one.
        if (event.cid == null)
            throw new IllegalArgumentException("null cid");

        ContentValues values = new ContentValues();
        values.put("f_package", event.packageName);
        values.put("f_name", event.name);
        values.put("f_day", event.day);
        values.put("f_start_time", event.startTime);
        values.put("f_end_time", event.endTime);
        values.put("f_validated", event.validated);
        // The checksum is computed from the same values being stored, so if day, times or package
        // are later changed by other code, the list queries here skip the row.
        values.put("f_crc", computeAppEventCrc(event));
        values.put("f_cid", event.cid);

        SQLiteDatabase db = helper.getReadableDatabase();
        // With CONFLICT_IGNORE, a row that breaks a constraint is not stored and
        // insertWithOnConflict returns -1, which then becomes event.id; the long row id is
        // narrowed to int.
        event.id = (int) db.insertWithOnConflict("t_app_event", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static String computeAppEventCrc(AppEventRecord event) {
        // day, startTime and endTime are numeric, so they are summed with the constant before the
        // package name is appended: day 3, start 100, end 200 and package p give 20080918p. name,
        // validated and cid take no part, so changing them keeps the checksum valid.
        String mac = event.day + 20080615 + event.startTime + event.endTime + event.packageName;
        // Only the first four characters of the hash are kept and later compared.
        return PasswordHasher.hash(mac).substring(0, 4);
    }

    public void updateAppEvent(AppEventRecord event) {
        if (event.cid == null)
            throw new IllegalArgumentException("null cid");

        ContentValues values = new ContentValues();
        values.put("f_package", event.packageName);
        values.put("f_name", event.name);
        values.put("f_day", event.day);
        values.put("f_start_time", event.startTime);
        values.put("f_end_time", event.endTime);
        values.put("f_validated", event.validated);
        values.put("f_crc", computeAppEventCrc(event));
        values.put("f_cid", event.cid);

        SQLiteDatabase db = helper.getReadableDatabase();
        // Rows are matched by event.id alone, and the checksum is recomputed so the updated row
        // still passes the read-side check.
        db.update("t_app_event", values, "_id=?", new String[]{"" + event.id});
    }

    public ArrayList queryAppEventsByDay(final int earlyDayOffset, int lastDayOffset) {
        ArrayList events = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // Both f_day bounds are inclusive and the lower one is earlyDayOffset - 1, passed as text:
        // offsets 5 and 9 select f_day 4 through 9 before the per-row time test.
        final Cursor result = db.query("t_app_event", null, "f_day between ? and ? ", new String[]{
                (earlyDayOffset - 1) + "", NullCheckUtils.appendInt("", lastDayOffset)
        }, null, null, null);
        if (result != null) {
            while (result.moveToNext()) {
                AppEventRecord event = new AppEventRecord();
                event.id = result.getInt(result.getColumnIndex("_id"));
                event.packageName = result.getString(result.getColumnIndex("f_package"));
                event.day = result.getInt(result.getColumnIndex("f_day"));
                event.name = result.getString(result.getColumnIndex("f_name"));
                event.startTime = (result.getLong(result.getColumnIndex("f_start_time")));
                event.setEndTime(result.getLong(result.getColumnIndex("f_end_time")));
                event.validated = result.getShort(result.getColumnIndex("f_validated")) > 0;
                event.cid = result.getString(result.getColumnIndex("f_cid"));
                // A row is kept only if its interval overlaps the span between
                // DateUtils.daysAgoDate(earlyDayOffset) and DateUtils.daysAgoDate(lastDayOffset +
                // 1): it must end at or after the first and start at or before the second.
                boolean timeValid = event.endTime >= DateUtils.daysAgoDate(earlyDayOffset).getTime() &&
                        event.startTime <= DateUtils.daysAgoDate(lastDayOffset + 1).getTime();
                if (timeValid) {
                    String f_crc = result.getString(result.getColumnIndex("f_crc"));
                    // Rows whose stored f_crc differs from the recomputed value are dropped
                    // without notice.
                    if (computeAppEventCrc(event).equals(f_crc))
                        events.add(event);
                }
            }

            result.close();
        }
        return events;
    }

    public void deleteById(int eventId) {
        // Mode 0 deletes an app event; every other mode, including 1, deletes an archive entry
        // with that id.
        switch (mode) {
            case 0:
                SQLiteDatabase db = helper.getReadableDatabase();
                db.delete("t_app_event", "_id=?", new String[]{NullCheckUtils.appendInt("", eventId)});
                break;
            default:
            case 1:
                helper.getReadableDatabase().delete("t_archive", "_id=?", new String[]{NullCheckUtils.appendInt("", eventId)});
                break;
        }
    }

    synchronized private void closeHelper() {
        if (helper != null)
            helper.close();
    }

    synchronized public void close() {
        // Both branches close the same helper; only the private method called differs.
        switch (mode) {
            case 0:
                closeHelper();
                break;
            default:
                closeHelperAlt();
                break;
        }
    }

    public void insertArchive(ArchiveRecord archive) {
        ContentValues values = new ContentValues();
        values.put("f_filename", archive.fileName);
        values.put("f_size", archive.size);
        values.put("f_version", archive.version);
        values.put("f_create_time", archive.createTime);
        values.put("f_client_id", archive.clientId);
        values.put("f_client_brand", archive.clientBrand);
        values.put("f_client_model", archive.clientModel);

        SQLiteDatabase db = helper.getReadableDatabase();
        // Archive rows carry no checksum and no cid check; a constraint conflict leaves archive.id
        // at -1.
        archive.id = (int) db.insertWithOnConflict("t_archive", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public ArrayList queryArchives(final int limit) {
        ArrayList files = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        // All rows are fetched newest first by f_create_time; the limit is applied while reading
        // rather than in SQL.
        final Cursor result = db.query("t_archive", null, null, null, null, null, "f_create_time desc");
        if (result != null) {
            while (result.moveToNext()) {
                ArchiveRecord file = new ArchiveRecord();
                file.id = result.getInt(result.getColumnIndex("_id"));
                file.fileName = result.getString(result.getColumnIndex("f_filename"));
                file.size = result.getLong(result.getColumnIndex("f_size"));
                file.version = result.getInt(result.getColumnIndex("f_version"));
                file.createTime = result.getLong(result.getColumnIndex("f_create_time"));
                file.clientId = result.getString(result.getColumnIndex("f_client_id"));
                file.clientBrand = result.getString(result.getColumnIndex("f_client_brand"));
                file.clientModel = result.getString(result.getColumnIndex("f_client_model"));
                files.add(file);

                // A limit of zero or less returns every row; with limit 3 the loop stops right
                // after the third record is added.
                if (limit > 0 && files.size() >= limit) {
                    break;
                }

            }

            result.close();
        }
        return files;
    }

    private synchronized void closeHelperAlt() {
        if (helper != null)
            helper.close();
    }

    public void insertPhoneEvent(AppSessionRecord event) {
        // Phone events have no package or name columns; the cid rule and the stored checksum work
        // as for app events.
        if (event.cid == null)
            throw new IllegalArgumentException("null cid");

        ContentValues values = new ContentValues();
        values.put("f_day", event.day);
        values.put("f_start_time", event.startTime);
        values.put("f_end_time", event.endTime);
        values.put("f_validated", event.validated);
        values.put("f_crc", computePhoneEventCrc(event));
        values.put("f_cid", event.cid);

        SQLiteDatabase db = helper.getReadableDatabase();
        event.id = (int) db.insertWithOnConflict("t_phone_event", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    public static String computePhoneEventCrc(AppSessionRecord event) {
        // Here the constant is a string, so everything after day is concatenated rather than
        // added: day 5, start 10 and end 20 give 5201506231020.
        String mac = event.day + "20150623" + event.startTime + event.endTime;
        return PasswordHasher.hash(mac).substring(0, 4);
    }

    public void updatePhoneEvent(AppSessionRecord event) {
        if (event.cid == null)
            throw new IllegalArgumentException("null cid");

        ContentValues values = new ContentValues();
        values.put("f_day", event.day);
        values.put("f_start_time", event.startTime);
        values.put("f_end_time", event.endTime);
        values.put("f_validated", event.validated);
        values.put("f_crc", computePhoneEventCrc(event));
        values.put("f_cid", event.cid);

        SQLiteDatabase db = helper.getReadableDatabase();
        // Matched by event.id; the checksum is refreshed so the row keeps passing
        // queryUnvalidated.
        db.update("t_phone_event", values, "_id=?", new String[]{"" + event.id});
    }

    public AppEventRecord queryLatestAppEvent() {
        SQLiteDatabase db = helper.getReadableDatabase();
        // LIMIT 1 is appended to the order-by text, so only the row with the highest _id is read.
        final Cursor result = db.query("t_app_event", null, null, null, null, null, "_id desc LIMIT 1");
        AppEventRecord event = null;
        if (result != null) {
            if (result.moveToNext()) {
                event = new AppEventRecord();
                event.id = result.getInt(result.getColumnIndex("_id"));
                event.packageName = result.getString(result.getColumnIndex("f_package"));
                event.day = result.getInt(result.getColumnIndex("f_day"));
                event.name = result.getString(result.getColumnIndex("f_name"));
                event.startTime = (result.getLong(result.getColumnIndex("f_start_time")));
                event.setEndTime(result.getLong(result.getColumnIndex("f_end_time")));
                event.validated = result.getShort(result.getColumnIndex("f_validated")) > 0;
                event.cid = result.getString(result.getColumnIndex("f_cid"));
            }

            result.close();
        }
        // Null when the table is empty; unlike the list queries, this read does not compare f_crc.
        return event;
    }

    public ArrayList queryUnvalidated() {
        // Reads rows with f_validated = 0 in ascending _id order and keeps only those whose
        // checksum matches.
        switch (mode) {
            case 0:
                ArrayList appEvents = new ArrayList<>();
                SQLiteDatabase db = helper.getReadableDatabase();
                final Cursor query = db.query("t_app_event", null, "f_validated = 0", null, null, null, "_id asc");
                if (query != null) {
                    // The size test runs after moveToNext, so up to 1001 records can be collected
                    // before the loop ends.
                    while (query.moveToNext() && appEvents.size() <= 1000) {
                        AppEventRecord event = new AppEventRecord();
                        event.id = query.getInt(query.getColumnIndex("_id"));
                        event.day = query.getInt(query.getColumnIndex("f_day"));
                        event.packageName = query.getString(query.getColumnIndex("f_package"));
                        event.name = query.getString(query.getColumnIndex("f_name"));
                        event.startTime = (query.getLong(query.getColumnIndex("f_start_time")));
                        event.setEndTime(query.getLong(query.getColumnIndex("f_end_time")));
                        event.validated = query.getShort(query.getColumnIndex("f_validated")) > 0;
                        event.cid = query.getString(query.getColumnIndex("f_cid"));
                        String f_crc = query.getString(query.getColumnIndex("f_crc"));
                        if (computeAppEventCrc(event).equals(f_crc))
                            appEvents.add(event);
                    }

                    query.close();
                }
                // The last collected record is always dropped, so 1001 collected give 1000
                // returned and a single match gives an empty list.
                if (appEvents.isEmpty() == false)
                    appEvents.remove(appEvents.size() - 1);
                return appEvents;
            default:
                // Any mode other than 0 reads t_phone_event with the same collect-then-drop-last
                // rule and the phone-event checksum.
                ArrayList phoneEvents = new ArrayList<>();
                SQLiteDatabase db1 = helper.getReadableDatabase();
                final Cursor query1 = db1.query("t_phone_event", null, "f_validated = 0", null, null, null, "_id asc");
                if (query1 != null) {
                    while (query1.moveToNext() && phoneEvents.size() <= 1000) {
                        AppSessionRecord event = new AppSessionRecord();
                        event.id = query1.getInt(query1.getColumnIndex("_id"));
                        event.day = query1.getInt(query1.getColumnIndex("f_day"));
                        event.startTime = query1.getLong(query1.getColumnIndex("f_start_time"));
                        event.endTime = query1.getLong(query1.getColumnIndex("f_end_time"));
                        event.validated = query1.getShort(query1.getColumnIndex("f_validated")) > 0;
                        event.cid = query1.getString(query1.getColumnIndex("f_cid"));
                        String f_crc = query1.getString(query1.getColumnIndex("f_crc"));
                        if (computePhoneEventCrc(event).equals(f_crc))
                            phoneEvents.add(event);
                    }

                    query1.close();
                }
                if (phoneEvents.isEmpty() == false)
                    phoneEvents.remove(phoneEvents.size() - 1);
                return phoneEvents;
        }
    }
}
