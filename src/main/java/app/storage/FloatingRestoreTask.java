/*
 * Runnable that first calls UsageDatabase.syncInstalledApps with its second flag set to the
 * opposite of undo, then, only when undo is true, copies saved settings from the _limit and black
 * tables back onto matching t_app rows by package name.
 */
package app.storage;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class FloatingRestoreTask implements Runnable {
    public final UsageDatabase database;
    public final boolean undo;

    public FloatingRestoreTask(UsageDatabase database, boolean undo) {
        this.database = database;
        this.undo = undo;
    }

    @Override
    public void run() {
        // true ^ undo equals !undo.
        UsageDatabase.syncInstalledApps(database.context, true ^ undo, true);
        if (undo) {
            SQLiteDatabase readableDatabase = database.getReadableDatabase();
            Cursor limitCursor = readableDatabase.query("_limit", null, null, null, null, null, null);
            if (limitCursor != null) {
                while (limitCursor.moveToNext()) {
                    String packageName = limitCursor.getString(limitCursor.getColumnIndex("package"));
                    long maxTime = limitCursor.getLong(limitCursor.getColumnIndex("max_time"));
                    long lastNotify = limitCursor.getLong(limitCursor.getColumnIndex("last_notify"));
                    // Each _limit row clears the black flag and restores its max_time as f_limit
                    // along with its last_notify value.
                    readableDatabase.execSQL("update t_app set f_black=0, f_limit=?, f_last_notify=? where f_package=?",
                            new Object[]{maxTime, lastNotify, packageName});
                }
                limitCursor.close();
            }
            // The black table is applied after _limit, so a package listed in both ends with
            // f_black=1 and f_limit=0.
            Cursor blackCursor = readableDatabase.query("black", null, null, null, null, null, null);
            if (blackCursor != null) {
                while (blackCursor.moveToNext()) {
                    String packageName = blackCursor.getString(blackCursor.getColumnIndex("package"));
                    readableDatabase.execSQL("update t_app set f_black=1, f_limit=0 where f_package=?",
                            new String[]{packageName});
                }
                blackCursor.close();
            }
        }
    }
}
