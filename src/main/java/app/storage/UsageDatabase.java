/*
 * Creates and migrates the app's single SQLite database. For a new file, onCreate builds the
 * latest schema in one pass. For an older file, onUpgrade walks it through numbered steps, each
 * falling into the next until the schema reaches version 29. The step helpers add columns, rebuild
 * unique indexes, move legacy preference data into tables and drop tables that later steps
 * replace. Package-table work is queued on the shared BACKGROUND executor, so it runs after the
 * step that queued it has returned. syncInstalledApps fills t_app from the launchable installed
 * packages, and callers share one helper through getInstance.
 */
package app.storage;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.apptimer.AppUtils;
import app.model.AppRecord;
import app.model.UsageRecord;
import app.device.DeviceUtils;
import app.crypto.PasswordHasher;
import app.util.CommonUtils;

/**
 * As a SQLiteOpenHelper, the framework calls onCreate when the file does not exist and onUpgrade
 * when its stored version is below the one given to the constructor.
 */
public final class UsageDatabase extends SQLiteOpenHelper{
    /**
     * Stays null until the first getInstance call, which fills it and never replaces it.
     */
    public static UsageDatabase instance;
    /**
     * The app-table tasks of create and upgrade run here one after another: each rewrites whole
     * t_app rows, so two at once would undo each other's changes.
     */
    public static final ExecutorService BACKGROUND = Executors.newSingleThreadExecutor();
    /**
     * Read by the instance steps for default preferences, client and device ids, and the storage
     * permission check.
     */
    public final Context context;

    public UsageDatabase(Context context){
        // A file stored at version 28 enters onUpgrade at case 28, the last case, and leaves at
        // version 29. A file below 5 matches no case, so no step runs for it.
        super(context, "dearapps.db", null, 29);
        this.context = context;
    }

    /**
     * Because of the two unique indexes, one client id can have only one event of a package
     * starting, and only one ending, at a given time on a given day.
     */
    public static void createAppEventTable(SQLiteDatabase db) {
        final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS t_app_event (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " f_package VARCHAR(100)," +
                " f_name VARCHAR(100)," +
                " f_day INTEGER NOT NULL DEFAULT 0," +
                " f_start_time LONG NOT NULL DEFAULT 0," +
                " f_end_time LONG NOT NULL DEFAULT 0," +
                " f_validated SHORT NOT NULL DEFAULT 0," +
                " f_crc VARCHAR(8)," +
                " f_cid VARCHAR(4) NOT NULL DEFAULT ''" +
                " )";
        db.execSQL(SQL_CREATE);
        db.execSQL("CREATE INDEX IF NOT EXISTS index_app_event_day ON t_app_event (f_day)");
        db.execSQL("create unique index IF NOT EXISTS index_unique_app_start_time on t_app_event (f_cid, f_day, f_package, f_start_time)");
        db.execSQL("create unique index IF NOT EXISTS index_unique_app_end_time on t_app_event (f_cid, f_day, f_package, f_end_time)");
    }

    /**
     * The unique index on f_filename rejects a second row with a file name that is already stored.
     */
    public static void createArchiveTable(SQLiteDatabase db) {
        final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS t_archive (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " f_filename VARCHAR(30) NOT NULL ," +
                " f_size LONG NOT NULL DEFAULT 0," +
                " f_version INTEGER NOT NULL DEFAULT 0," +
                " f_client_id VARCHAR(40) NOT NULL ," +
                " f_client_brand VARCHAR(50) NOT NULL ," +
                " f_client_model VARCHAR(50) NOT NULL ," +
                " f_create_time LONG NOT NULL DEFAULT 0" +
                " )";
        db.execSQL(SQL_CREATE);
        db.execSQL("create unique index IF NOT EXISTS index_archive_filename on t_archive (f_filename)");
    }

    /**
     * Same layout as t_app_event without the package columns, so uniqueness is per client id, day
     * and start or end time.
     */
    public static void createPhoneEventTable(SQLiteDatabase db) {
        final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS t_phone_event (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " f_day INTEGER NOT NULL DEFAULT 0," +
                " f_start_time LONG NOT NULL DEFAULT 0," +
                " f_end_time LONG NOT NULL DEFAULT 0," +
                " f_validated SHORT NOT NULL DEFAULT 0," +
                " f_crc VARCHAR(8)," +
                " f_cid VARCHAR(4) NOT NULL DEFAULT ''" +
                " )";
        db.execSQL(SQL_CREATE);

        db.execSQL("CREATE INDEX IF NOT EXISTS index_phone_event_day ON t_phone_event (f_day)");
        db.execSQL("create unique index IF NOT EXISTS index_unique_phone_start_time on t_phone_event (f_cid, f_day, f_start_time)");
        db.execSQL("create unique index IF NOT EXISTS index_unique_phone_end_time on t_phone_event (f_cid, f_day, f_end_time)");
    }

    /**
     * Synchronized, so two threads cannot each build a helper. After the first call, the context
     * argument of later calls is ignored.
     */
    public static synchronized UsageDatabase getInstance(Context context){
        if (instance == null) instance = new UsageDatabase(context);
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // stat already has hour, validated, up_count, import_from, crc and f_cid here, so a new
        // file needs none of the upgrade steps that add them.
        String sql_create = "CREATE TABLE stat (" +
                " _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                "package VARCHAR(100) NOT NULL, date VARCHAR(10) NOT NULL, " +
                " hour INTEGER NOT NULL DEFAULT -1," +
                "up_time INTEGER NOT NULL DEFAULT 0," +
                " validated SHORT NOT NULL DEFAULT 0," +
                " black SHORT NOT NULL DEFAULT 0," +
                " up_count INTEGER NOT NULL DEFAULT 0," +
                " import_from VARCHAR(30)," +
                " crc VARCHAR(8), " +
                " f_cid VARCHAR(4) NOT NULL DEFAULT ''" +
                " )";
        db.execSQL(sql_create);
        db.execSQL("create unique index IF NOT EXISTS index_unique_usage on stat(f_cid, date, hour, package)");

        // Because of ON CONFLICT IGNORE, inserting a package that already has a row keeps the
        // existing row and drops the new one.
        sql_create = "CREATE TABLE IF NOT EXISTS floating (" +
                " _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                "package VARCHAR(100) NOT NULL,"+
                " x INTEGER NOT NULL DEFAULT 0, "+
                " y INTEGER NOT NULL DEFAULT 0,"+
                " style INTEGER NOT NULL DEFAULT 1,"+
                " hide SHORT NOT NULL DEFAULT 0" +
                ", UNIQUE (package) ON CONFLICT IGNORE" +
                ")";
        db.execSQL(sql_create);

        // Passes false, and the queued task receives that value. Step 15 makes the same call with
        // true.
        createAppTable(db, false);
        // Builds the same table and index as createActivityStatTable, but without that method's
        // t_app column attempt and refresh task.
        db.execSQL("CREATE TABLE t_activity_stat ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " f_package VARCHAR(100) NOT NULL," +
                " f_version_name VARCHAR(40) NOT NULL," +
                " f_date VARCHAR(10) NOT NULL, " +
                " f_activity_name VARCHAR(100) NOT NULL," +
                " f_activity_title VARCHAR(100) NOT NULL, " +
                " f_hour INTEGER NOT NULL DEFAULT -1," +
                " f_uptime INTEGER NOT NULL DEFAULT 0, " +
                " f_validated SHORT NOT NULL DEFAULT 0," +
                " f_upcount INTEGER NOT NULL DEFAULT 0, " +
                " f_crc VARCHAR(8))");
        db.execSQL("create unique index IF NOT EXISTS index_unique_activity on t_activity_stat (f_date, f_hour, f_package, f_activity_name, f_activity_title)");
        createAppEventTable(db);
        createPhoneEventTable(db);

        createArchiveTable(db);
        createConfigTable(db);
    }

    /**
     * Step 27 tags every existing row of stat, t_phone_event and t_app_event with this device's
     * client id. It then rebuilds each unique index with f_cid as its first column, so equal day
     * and time values only clash within one client id.
     */
    public final void addCidColumns(SQLiteDatabase db){
        // A table created since step 23 already has f_cid, so each ALTER has its own try and an
        // existing column does not skip the statements after it.
        try{
            final String cid = DeviceUtils.getClientId(context);
            db.execSQL("alter table stat add column f_cid VARCHAR(4) NOT NULL DEFAULT ''");
            // Every existing row gets the same id, so the widened index groups the old rows
            // exactly as the old index did and cannot fail on them.
            db.execSQL("update stat set f_cid='" + cid + "' ");
            // The new index keeps the old name. CREATE with IF NOT EXISTS alone would find the old
            // index and keep its definition without f_cid, so it is dropped first.
            db.execSQL("drop index if exists index_unique_usage");
            db.execSQL("create unique index IF NOT EXISTS index_unique_usage on stat(f_cid, date, hour, package)");

            addColumnIfMissing(db, "alter table t_phone_event add column f_cid VARCHAR(4) NOT NULL DEFAULT ''");
            db.execSQL("update t_phone_event set f_cid='" + cid + "' ");
            db.execSQL("drop index if exists index_unique_phone_start_time");
            db.execSQL("create unique index IF NOT EXISTS index_unique_phone_start_time on t_phone_event (f_cid, f_day, f_start_time)");
            db.execSQL("drop index if exists index_unique_phone_end_time");
            db.execSQL("create unique index IF NOT EXISTS index_unique_phone_end_time on t_phone_event (f_cid, f_day, f_end_time)");

            addColumnIfMissing(db, "alter table t_app_event add column f_cid VARCHAR(4) NOT NULL DEFAULT ''");
            db.execSQL("update t_app_event set f_cid='" + cid + "' ");
            db.execSQL("drop index if exists index_unique_app_start_time");
            db.execSQL("create unique index IF NOT EXISTS index_unique_app_start_time on t_app_event (f_cid, f_day, f_package, f_start_time)");
            db.execSQL("drop index if exists index_unique_app_end_time");
            db.execSQL("create unique index IF NOT EXISTS index_unique_app_end_time on t_app_event (f_cid, f_day, f_package, f_end_time)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public final void createConfigTable(SQLiteDatabase db) {
        // Used by onCreate and by step 26. Both table and index use IF NOT EXISTS, so a second
        // call does not fail on them.
        db.execSQL("CREATE TABLE IF NOT EXISTS t_config (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT, f_key VARCHAR(100) NOT NULL , f_value VARCHAR(100) NOT NULL )");
        // create unique index.
        db.execSQL("create unique index IF NOT EXISTS index_config_key on t_config (f_key)");
        // The three device rows are written only when both storage permissions are granted;
        // otherwise t_config is left empty.
        if (CommonUtils.hasPermissions(context,
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            ContentValues values = new ContentValues();
            values.put("f_key", "device_brand");
            values.put("f_value", Build.BRAND);
            // The unique index on f_key makes a repeated key fail. SQLiteDatabase.insert reports
            // this by returning -1 rather than throwing, so values already stored are kept.
            db.insert("t_config", null, values);

            values = new ContentValues();
            values.put("f_key", "device_model");
            values.put("f_value", Build.MODEL);
            db.insert("t_config", null, values);

            values = new ContentValues();
            values.put("f_key", "device_id");
            values.put("f_value", DeviceUtils.getDeviceId(context));
            db.insert("t_config", null, values);
        }
    }

    /**
     * Step 22 removes the table made at step 21. Any error is printed and the upgrade continues.
     */
    public static void dropActivityStatTable(SQLiteDatabase db) {
        try {
            db.execSQL("DROP TABLE IF EXISTS t_activity_stat ");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called at steps 21 and 28, so everything in it has to tolerate running twice on one file.
     */
    public final void createActivityStatTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS t_activity_stat ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " f_package VARCHAR(100) NOT NULL," +
                " f_version_name VARCHAR(40) NOT NULL," +
                " f_date VARCHAR(10) NOT NULL, " +
                " f_activity_name VARCHAR(100) NOT NULL," +
                " f_activity_title VARCHAR(100) NOT NULL, " +
                " f_hour INTEGER NOT NULL DEFAULT -1," +
                " f_uptime INTEGER NOT NULL DEFAULT 0, " +
                " f_validated SHORT NOT NULL DEFAULT 0," +
                " f_upcount INTEGER NOT NULL DEFAULT 0, " +
                " f_crc VARCHAR(8))");
        db.execSQL("create unique index IF NOT EXISTS index_unique_activity on t_activity_stat (f_date, f_hour, f_package, f_activity_name, f_activity_title)");

        try {
            // A t_app made at step 15 already has f_version_name, so this ALTER fails there. The
            // empty catch lets the method go on to queue the refresh.
            db.execSQL("ALTER TABLE t_app ADD COLUMN f_version_name VARCHAR(40) NOT NULL DEFAULT ''");
        }catch(Exception e){

        }
        // The task runs on the background thread, outside the upgrade that is in progress.
        BACKGROUND.execute(new PackageRefreshTask(this, 2));
    }

    /**
     * Step 19 adds this table and step 24 drops it again. A failure here is swallowed without a
     * trace.
     */
    public static void createEventTable(SQLiteDatabase db) {
        final String SQL_CREATE = "CREATE TABLE IF NOT EXISTS t_event (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " f_type INTEGER NOT NULL DEFAULT 0," +
                " f_day INTEGER NOT NULL DEFAULT 0," +
                " f_time LONG NOT NULL DEFAULT 0," +
                " f_validated SHORT NOT NULL DEFAULT 0," +
                " f_crc VARCHAR(8)" +
                ")";
        try {
            db.execSQL(SQL_CREATE);
        }catch(Exception e){
        }
    }

    /**
     * update is false when called from onCreate and true from step 15. It is only passed on to the
     * queued task.
     */
    public final void createAppTable(SQLiteDatabase db, boolean update) {
        String sql_create = "CREATE TABLE IF NOT EXISTS t_app ( " +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " f_package VARCHAR(100) NOT NULL," +
                " f_name VARCHAR(40) NOT NULL," +
                " f_icon BLOB," +
                " f_limit LONG NOT NULL DEFAULT 0," +
                " f_last_notify LONG NOT NULL DEFAULT 0," +
                " f_last_notify_uptime LONG NOT NULL DEFAULT 0," +
                " f_black SHORT NOT NULL DEFAULT 0," +
                " f_validated SHORT NOT NULL DEFAULT 0," +
                " f_energy SHORT NOT NULL DEFAULT 0," +
                " f_category SHORT NOT NULL DEFAULT 0," +
                " f_color INTEGER NOT NULL DEFAULT -1, " +
                " f_first_install_time LONG NOT NULL DEFAULT 0," +
                " f_last_uninstall_time LONG NOT NULL DEFAULT 0," +
                " f_version_name VARCHAR(40) NOT NULL" +
                ")";
        db.execSQL(sql_create);
        // Allows one t_app row per package name. This statement has no IF NOT EXISTS.
        db.execSQL("CREATE UNIQUE INDEX idx_package ON t_app(f_package);");
        // The setup task runs on the background thread, so this method returns before the task
        // finishes.
        BACKGROUND.execute(new FloatingRestoreTask(this, update));
    }

    /**
     * Step 9 moves two JSON values from the default SharedPreferences into the _limit and black
     * tables, creating both tables first.
     */
    public final void migrateLegacyPreferences(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS _limit (" +
                " _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                "package VARCHAR(100) NOT NULL,"+
                " max_time LONG NOT NULL DEFAULT 0,"+
                " active SHORT NOT NULL DEFAULT 0,"+
                " _index INTEGER NOT NULL DEFAULT 0," +
                " last_notify LONG NOT NULL DEFAULT 0," +
                " last_pre_notify LONG NOT NULL DEFAULT 0," +
                " UNIQUE (package) ON CONFLICT IGNORE" +
                ")");

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if(prefs.contains("limits")){
            String limits = prefs.getString("limits", null);
            if(limits != null){
                try {
                    // Each element must hold package-name, max-time, active and notified-time. A
                    // missing key throws JSONException, which ends the loop, but rows inserted
                    // before it stay.
                    JSONArray jsonArray = new JSONArray(limits);
                    for(int i=0; i<jsonArray.length(); i++){
                        JSONObject jobj = jsonArray.getJSONObject(i);
                        String packageName = jobj.getString("package-name");
                        long maxTime = jobj.getLong("max-time");
                        boolean active = jobj.getBoolean("active");
                        long lastNotify = jobj.getLong("notified-time"); // 上次的提醒时间
                        if(jobj.has("dismiss-blocker-time"))
                            jobj.getLong("dismiss-blocker-time");
                        if(jobj.has("dismiss-blocker-reminder-time")){
                            jobj.getLong("dismiss-blocker-reminder-time");
                        }

                        ContentValues contentValues = new ContentValues();
                        contentValues.put("package", packageName);
                        contentValues.put("max_time", maxTime);
                        // active is put as a boolean, which is stored as 1 or 0 in the SHORT
                        // column. _index always starts at 0.
                        contentValues.put("active", active);
                        contentValues.put("_index", 0);
                        contentValues.put("last_notify", lastNotify);
                        // A package repeated in the array is ignored by the table's conflict rule,
                        // so its first entry wins.
                        db.insert("_limit" ,null, contentValues);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        db.execSQL("CREATE TABLE IF NOT EXISTS black (" +
                " _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                "package VARCHAR(100) NOT NULL,"+
                " UNIQUE (package) ON CONFLICT IGNORE" +
                ")");

        // black-apps is a plain JSON array of package names, not of objects. A non-string element
        // is converted or throws, ending the loop as above.
        if(prefs.contains("black-apps")){
            String blackApps = prefs.getString("black-apps", null);
            if(blackApps != null){
                try {
                    JSONArray jsonArray = new JSONArray(blackApps);
                    for(int i=0; i<jsonArray.length(); i++){
                        String packageName = jsonArray.getString(i);
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("package", packageName);
                        db.insert("black", null, contentValues);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Steps 10 to 12 all run this. It copies each row's uploaded value into the new validated
     * column.
     */
    public static void addValidatedColumn(SQLiteDatabase db) {
        db.execSQL("ALTER TABLE stat "+
                "ADD COLUMN validated SHORT NOT NULL DEFAULT 0"
        );

        // 已上传的记录标记为已校验
        db.execSQL("UPDATE stat SET validated = uploaded");

    }

    /**
     * Step 14 fills a new crc column on every stat row. It reads hour, up_count and validated,
     * which steps 13, 6 and 10 to 12 add before it.
     */
    public static void addCrcColumn(SQLiteDatabase db) {
        System.currentTimeMillis();

        db.execSQL("ALTER TABLE stat "+
                "ADD COLUMN crc VARCHAR(8)"
        );

        Cursor cursor = db.query("stat", null, null, null, null, null, null);
        if(cursor!=null){
            while(cursor.moveToNext()){
                int id = cursor.getInt(cursor.getColumnIndex("_id"));
                String package_ = cursor.getString(cursor.getColumnIndex("package"));
                String date = cursor.getString(cursor.getColumnIndex("date"));
                int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                long up_time = cursor.getLong(cursor.getColumnIndex("up_time"));
                int up_count = cursor.getInt(cursor.getColumnIndex("up_count"));
                boolean validated = cursor.getShort(cursor.getColumnIndex("validated")) > 0;
                // Java adds the numbers left to right before any string joins, then appends date
                // and package. For example, up_time 5000, up_count 3 and hour 9 give 5000 +
                // 1024000 + 3 - 9 = 1028994, followed by the date text and the package name. Only
                // the first four characters of the hash are kept.
                String crc = PasswordHasher.hash(up_time + 1024000L + up_count  - hour + date + package_).substring(0, 4);

                ContentValues values = new ContentValues();
                values.put("package", package_);
                values.put("date", date);
                values.put("hour", hour);
                values.put("up_time", up_time);
                values.put("up_count", up_count);
                values.put("validated", validated);
                values.put("crc", crc);

                // Writes back the values it read plus crc, matched by _id. The cursor stays open
                // during these updates and is closed once after the loop.
                db.update("stat", values, "_id=?", new String[]{""+id});
            }
            cursor.close();
        }

    }

    /**
     * Step 16 removes repeated stat rows so that a unique index on date, hour and package can be
     * built. The order of the rows decides which copy is kept.
     */
    public static void removeDuplicateUsage(SQLiteDatabase db) {
        final List<Integer> ids = new ArrayList<>();
        final Cursor c = db.query("stat", new String[]{"_id", "date", "hour", "package"},
                null, null, null, null, "date,hour,package");
        UsageRecord pre = null;
        // Sorting brings rows with equal keys together. In a run of ids 3, 7 and 9 sharing one
        // key, the first one read becomes pre and stays, and the other two go into ids.
        while(c != null && c.moveToNext()){
            final UsageRecord ur = new UsageRecord();
            ur.id = c.getInt(0);
            ur.date = c.getString(1);
            ur.hour = c.getInt(2);
            ur.packageName = c.getString(3);
            if(pre != null && pre.date.equals(ur.date) && pre.hour == ur.hour && pre.packageName.equals(ur.packageName)){
                // pre is not moved to a duplicate, so every later copy is compared against the
                // kept row.
                ids.add(ur.id);
            } else {
                pre = ur;
            }

        }
        c.close();

        // 删除多余记录
        for(int id:ids){
            // All duplicates are deleted before the index is created, because CREATE UNIQUE INDEX
            // fails on a table that still holds equal keys.
            db.delete("stat", "_id=?", new String[]{id+""});
        }

        // Builds the index without f_cid. Step 27 drops it and rebuilds it with f_cid as its first
        // column.
        db.execSQL("create unique index IF NOT EXISTS index_unique_usage on stat(date, hour, package)");
    }

    public static void addImportFromColumn(SQLiteDatabase db) {
        // Step 17 adds import_from to stat and also tries to add f_energy to t_app.
        db.execSQL("ALTER TABLE stat "+
                "ADD COLUMN import_from VARCHAR(30)"
        );

        try {
            // A t_app made at step 15 already has f_energy, so the failing ALTER is ignored.
            db.execSQL("ALTER TABLE t_app ADD COLUMN f_energy SHORT NOT NULL DEFAULT 0");
        }catch(Exception e){

        }
    }

    /**
     * Step 18 adds install and uninstall times to t_app. Each ALTER is tried on its own, because a
     * t_app from step 15 already has both columns.
     */
    public final void addAppTimeColumns(SQLiteDatabase db) {
        try {
            db.execSQL("ALTER TABLE t_app ADD COLUMN f_first_install_time LONG NOT NULL DEFAULT 0");
        }catch(Exception e){}

        try {
            db.execSQL("ALTER TABLE t_app ADD COLUMN f_last_uninstall_time LONG NOT NULL DEFAULT 0");
        }catch(Exception e){}

        // The refresh is queued, not run, so it happens after this step returns.
        BACKGROUND.execute(new PackageRefreshTask(this, 0));
    }

    public final void removeLargeIcons(SQLiteDatabase db) {
        // length() of a BLOB counts bytes, so each row comes back as package name plus icon size.
        Cursor cursor = db.query("t_app", new String[]{"f_package", "length(f_icon)"}, null, null, null, null, null);
        if(cursor != null){
            while(cursor.moveToNext()){
                String package_name = cursor.getString(0);
                int count = cursor.getInt(1);
                // The limit is 100*1024 = 102400 bytes. An icon of 102401 bytes removes its whole
                // t_app row, not just the icon.
                if(count > 100*1024){
                    db.delete("t_app", "f_package=?", new String[]{package_name});
                }
            }
        }
        cursor.close();
        // The refresh runs on the background thread after the deletions are done.
        BACKGROUND.execute(new PackageRefreshTask(this, 1));
    }

    /**
     * Brings t_app in line with the launchable installed packages: new packages are inserted,
     * known ones get a fresh name, version and icon. Finally, a fixed extra entry and the home
     * app's black flag are handled.
     */
    public static void syncInstalledApps(Context context, boolean homeFirst, boolean refreshIcon){
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);

        // remove non launch-able ones
        String homePackage = AppUtils.getHomePackage(context);
        Iterator<PackageInfo> iterator = packages.iterator();
        while (iterator.hasNext()) {
            PackageInfo info = iterator.next();
            // A package is dropped when it has no icon or no launch intent. The home package is
            // kept either way.
            boolean remove = info.applicationInfo.icon == 0 || pm.getLaunchIntentForPackage(info.packageName) == null;
            if (homePackage != null && homePackage.equals(info.packageName)) {
                remove = false;
            }
            if(remove){
                iterator.remove();
            }
        }

        AppRecordStore usageStore = new AppRecordStore(context, 0);

        // With refreshIcon, every t_app row is deleted first, so each package goes through the
        // insert branch below.
        if(refreshIcon) {
            SQLiteDatabase db = usageStore.database.getReadableDatabase();
            db.delete("t_app", null, null);
        }

        for(PackageInfo packageInfo : packages){
            AppRecord existedApp = usageStore.getApp(packageInfo.packageName);
            String version_name = packageInfo.versionName;
            if(version_name == null) version_name = "";
            // versionName may be null and is stored as ''. A 45-character version keeps its first
            // 40, matching the declared width of f_version_name.
            if(version_name.length() > 40) version_name = version_name.substring(0, 40);

            if(existedApp == null){
                AppRecord appRecord = new AppRecord();
                appRecord.packageName = packageInfo.packageName;
                appRecord.name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                appRecord.icon = AppUtils.loadAppIcon(context, packageInfo.packageName);
                appRecord.firstInstallTime = packageInfo.firstInstallTime;
                appRecord.versionName = version_name;

                usageStore.insertApp(appRecord);
            }else {
                // The record keeps the other fields it was read with; only name, version and icon
                // are replaced before the update.
                existedApp.name = pm.getApplicationLabel(packageInfo.applicationInfo).toString();
                existedApp.versionName = version_name;
                existedApp.icon = AppUtils.loadAppIcon(context, packageInfo.packageName);
                usageStore.updateApp(existedApp, true);
            }
        }

        // This fixed package gets a row even though it is not in the installed list. It is
        // inserted only when missing, with a limit of 120*60*1000 = 7,200,000 ms.
        String package_ = "cn.talbero.total";
        AppRecord existedApp = usageStore.getApp(package_);
        if(existedApp == null) {
            AppRecord appRecord = new AppRecord();
            appRecord.packageName = package_;
            appRecord.name = "手机";
            appRecord.limit = 120 * 60 * 1000;
            appRecord.icon = context.getResources().getDrawable(2131231015);
            appRecord.versionName = "";

            usageStore.insertApp(appRecord);
        }

        // With homeFirst, the home app's row is marked black, if that app was found and stored
        // above.
        if(homeFirst && homePackage != null){
            AppRecord appRecord = usageStore.getApp(homePackage);
            if(appRecord != null) {
                appRecord.black = true;
                usageStore.updateApp(appRecord, false);
            }
        }

        usageStore.close();
    }

    /**
     * Step 25 deletes every t_app_event row but keeps the table and its indexes. An error is
     * printed, not thrown.
     */
    public static void clearAppEvents(SQLiteDatabase db) {
        try {
            db.execSQL("DELETE FROM t_app_event ");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Step 24 rebuilds the phone event indexes keyed on day and time without f_cid. It also drops
     * t_event from step 19 and user_app from step 7.
     */
    public static void migrateIndexes(SQLiteDatabase db) {
        db.execSQL("DROP INDEX IF EXISTS index_day");
        // The unique phone indexes are dropped before being recreated, because the IF NOT EXISTS
        // creates below would otherwise keep whatever definition the old names had.
        db.execSQL("DROP INDEX IF EXISTS index_unique_phone_start_time");
        db.execSQL("DROP INDEX IF EXISTS index_unique_phone_end_time");
        db.execSQL("CREATE INDEX IF NOT EXISTS index_phone_event_day ON t_phone_event (f_day)");
        db.execSQL("create unique index IF NOT EXISTS index_unique_phone_start_time on t_phone_event (f_day, f_start_time)");
        db.execSQL("create unique index IF NOT EXISTS index_unique_phone_end_time on t_phone_event (f_day, f_end_time)");

        db.execSQL("CREATE INDEX IF NOT EXISTS index_app_event_day ON t_app_event (f_day)");
        db.execSQL("DROP INDEX IF EXISTS index_package");
        try{
            db.execSQL("DROP TABLE IF EXISTS t_event ");
        }catch(Exception e){
            e.printStackTrace();
        }
        try{
            db.execSQL("DROP TABLE IF EXISTS user_app ");
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void addAppCategoryColumns(SQLiteDatabase db) {
        // A t_app created at step 15 already has both columns.
        addColumnIfMissing(db, "alter table t_app add column f_category SHORT NOT NULL DEFAULT 0");
        addColumnIfMissing(db, "alter table t_app add column f_color INTEGER NOT NULL DEFAULT -1");
    }

    /**
     * Swallows every SQLException from the statement, not only a duplicate-column error, and the
     * caller goes on either way.
     */
    private static void addColumnIfMissing(SQLiteDatabase db, String alter) {
        try {
            db.execSQL(alter);
        } catch (SQLException e) {
            // the column is there already
        }
    }

    @Override
    public void onOpen(SQLiteDatabase db){
        super.onOpen(db);
    }

    /**
     * Does nothing, so calls to close leave the shared helper's database connection open.
     */
    @Override
    public synchronized void close() {}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 各分支依次穿透执行到最新版本
        switch (oldVersion){
            // Step 5 adds the floating table with the same definition that onCreate uses.
            case 5:
            {
                db.execSQL("CREATE TABLE IF NOT EXISTS floating (" +
                        " _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "package VARCHAR(100) NOT NULL," +
                        " x INTEGER NOT NULL DEFAULT 0, " +
                        " y INTEGER NOT NULL DEFAULT 0," +
                        " style INTEGER NOT NULL DEFAULT 1," +
                        " hide SHORT NOT NULL DEFAULT 0" +
                        ", UNIQUE (package) ON CONFLICT IGNORE" +
                        ")");
            }

            case 6:
            {
                // Adds up_count, which steps 14 and 16 read or sort beside.
                db.execSQL("ALTER TABLE stat ADD COLUMN up_count INTEGER NOT NULL DEFAULT 0");
            }

            case 7:
            {
                // This table lives only until step 24 drops it.
                db.execSQL("CREATE TABLE IF NOT EXISTS user_app ( " +
                        " _id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "package VARCHAR(100) NOT NULL,"+
                        " _index INTEGER NOT NULL DEFAULT 0" +
                        ")");
            }

            case 8:
            {
                // step 5 creates floating with style already
                addColumnIfMissing(db, "ALTER TABLE floating ADD COLUMN style INTEGER NOT NULL DEFAULT 1");
            }

            case 9:
            {
                migrateLegacyPreferences(db);
            }

            // Versions 10, 11 and 12 share one step, so each of them runs addValidatedColumn once
            // and then continues into step 13.
            case 10:
            case 11:
            case 12:
            {
                addValidatedColumn(db);
            }

            case 13:
            {
                // 添加hour列
                db.execSQL("ALTER TABLE stat ADD COLUMN hour INTEGER NOT NULL DEFAULT -1");
            }

            case 14:
            {
                addCrcColumn(db);
            }

            case 15:
            {
                // Passes true so the queued setup task knows t_app came from an upgrade.
                createAppTable(db, true);
            }

            case 16:
            {
                // Runs after step 13, so duplicates are judged per hour as well as per date and
                // package.
                removeDuplicateUsage(db);
            }

            case 17:
            {
                addImportFromColumn(db);
            }

            case 18:
            {
                addAppTimeColumns(db);
            }

            case 19:
            {
                createEventTable(db);
            }

            case 20:
            {
                // 清理App表里面产生的巨大的图标占用数据库文件
                removeLargeIcons(db);
            }

            case 21:
            {
                createActivityStatTable(db);
            }

            case 22:
            {
                // remove old table "t_activity_stat"
                dropActivityStatTable(db);
            }

            case 23:
            {
                // Both tables are created with f_cid and its unique indexes. Step 24 then replaces
                // the phone indexes with ones without f_cid, and step 27 restores the f_cid
                // versions.
                createAppEventTable(db);
                createPhoneEventTable(db);
            }

            case 24:
            {
                migrateIndexes(db);
            }

            case 25:
            {
                // Runs after step 24, so the index changes apply to a table that is emptied right
                // after.
                clearAppEvents(db);
            }

            case 26:
            {
                createArchiveTable(db);
                // Adds the archive and config tables that onCreate builds for new files.
                createConfigTable(db);
            }

            case 27: {
                // Needs the event tables from step 23 and the stat index from step 16, whose names
                // it drops and rebuilds.
                addCidColumns(db);
            }

            case 28:{
                addAppCategoryColumns(db);
                // step 22 dropped t_activity_stat, which the activity stats still write
                createActivityStatTable(db);
            }
        }
    }

}
