package app.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Opens one SQLite file: the app's own database, where t_activity_stat lives, or another file by its
 * path (read-only, as the import reads another app's database).
 */
public final class ActivityDatabaseHelper {
    public static ActivityDatabaseHelper instance;
    public final Context context;
    public final String path;
    private SQLiteDatabase file;

    public ActivityDatabaseHelper(Context context, String path) {
        this.context = context;
        this.path = path;
    }

    public static synchronized ActivityDatabaseHelper getInstance(Context context) {
        if (instance == null) instance = new ActivityDatabaseHelper(context, null);
        return instance;
    }

    public synchronized SQLiteDatabase getReadableDatabase() {
        if (path == null) {
            return UsageDatabase.getInstance(context).getReadableDatabase();
        }
        if (file == null || !file.isOpen()) {
            file = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
        }
        return file;
    }

    public synchronized void close() {
        if (file != null) {
            file.close();
        }
    }
}
