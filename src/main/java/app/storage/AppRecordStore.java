/*
 * Maps AppRecord objects to rows of t_app in the shared UsageDatabase and back. toValues writes
 * the columns and readApp reads them, while toPng and BitmapFactory turn icons into PNG bytes and
 * back. Single reads and updates find the row by f_package. Icons are decoded only where asked:
 * getApp decodes the icon into the record, getAllApps leaves it out, and getIcon reads just that
 * column.
 */
package app.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import app.model.AppRecord;

/** Reads and writes the apps in t_app: one row a package, with its icon as a PNG. */
public final class AppRecordStore {
    public final int mode;
    public final UsageDatabase database;

    public AppRecordStore(Context context, int mode) {
        this.mode = mode;
        // The database is the singleton from getInstance, so close closes that shared instance,
        // not a private copy.
        database = UsageDatabase.getInstance(context);
    }

    public AppRecord getApp(String packageName) {
        Cursor cursor = database.getReadableDatabase().query("t_app", null, "f_package=?", new String[]{packageName}, null, null, null);
        // Only the first matching row is read, and a package with no row gives null.
        AppRecord app = cursor.moveToNext() ? readApp(cursor, true) : null;
        cursor.close();
        return app;
    }

    /** With includeUninstalled false, apps whose uninstall time is set are left out. */
    public ArrayList<AppRecord> getAllApps(boolean includeUninstalled) {
        ArrayList<AppRecord> apps = new ArrayList<>();
        // A null selection returns every row, while the filter keeps only rows whose uninstall
        // time is 0. Rows come back in _id order.
        Cursor cursor = database.getReadableDatabase().query("t_app", null,
                includeUninstalled ? null : "f_last_uninstall_time=0", null, null, null, "_id");
        while (cursor.moveToNext()) {
            // Icons are not decoded for the list, so each record's icon stays null.
            apps.add(readApp(cursor, false));
        }
        cursor.close();
        return apps;
    }

    public Bitmap getIcon(String packageName) {
        Cursor cursor = database.getReadableDatabase().query("t_app", new String[]{"f_icon"}, "f_package=?", new String[]{packageName}, null, null, null);
        Bitmap icon = null;
        // Gives null when the package has no row or no stored icon; decodeByteArray also gives
        // null for bytes it cannot decode.
        if (cursor.moveToNext() && !cursor.isNull(0)) {
            byte[] png = cursor.getBlob(0);
            icon = BitmapFactory.decodeByteArray(png, 0, png.length);
        }
        cursor.close();
        return icon;
    }

    public long insertApp(AppRecord app) {
        ContentValues values = toValues(app);
        // toPng gives null for a missing icon, which is stored as SQL NULL.
        values.put("f_icon", toPng(app.icon));
        // With CONFLICT_IGNORE, a row that breaks a table constraint is skipped and the call
        // returns -1, which then lands in app.id.
        long id = database.getReadableDatabase().insertWithOnConflict("t_app", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        app.id = (int) id;
        return id;
    }

    /** Writes the row of the app's package; its icon only with withIcon. */
    public void updateApp(AppRecord app, boolean withIcon) {
        ContentValues values = toValues(app);
        if (withIcon) {
            values.put("f_icon", toPng(app.icon));
        }
        // The row is matched by package, not by id. Without withIcon the stored icon is kept, and
        // a package with no row changes nothing.
        database.getReadableDatabase().update("t_app", values, "f_package=?", new String[]{app.packageName});
    }

    public void close() {
        database.close();
    }

    private static ContentValues toValues(AppRecord app) {
        ContentValues values = new ContentValues();
        values.put("f_package", app.packageName);
        // A null name, like a null version, is stored as an empty string.
        values.put("f_name", app.name == null ? "" : app.name);
        values.put("f_limit", app.limit);
        values.put("f_last_notify", app.lastNotify);
        values.put("f_last_notify_uptime", app.lastNotifyUptime);
        // Booleans go in as 1 or 0, and readApp turns any value above 0 back into true.
        values.put("f_black", app.black);
        values.put("f_validated", app.validated);
        values.put("f_energy", app.energy);
        values.put("f_category", app.category);
        values.put("f_color", app.color);
        values.put("f_first_install_time", app.firstInstallTime);
        values.put("f_last_uninstall_time", app.uninstallTime);
        values.put("f_version_name", app.versionName == null ? "" : app.versionName);
        return values;
    }

    private AppRecord readApp(Cursor cursor, boolean withIcon) {
        AppRecord app = new AppRecord();
        app.id = cursor.getInt(cursor.getColumnIndex("_id"));
        app.packageName = cursor.getString(cursor.getColumnIndex("f_package"));
        app.name = cursor.getString(cursor.getColumnIndex("f_name"));
        app.limit = cursor.getLong(cursor.getColumnIndex("f_limit"));
        app.lastNotify = cursor.getLong(cursor.getColumnIndex("f_last_notify"));
        app.lastNotifyUptime = cursor.getLong(cursor.getColumnIndex("f_last_notify_uptime"));
        app.black = cursor.getShort(cursor.getColumnIndex("f_black")) > 0;
        app.validated = cursor.getShort(cursor.getColumnIndex("f_validated")) > 0;
        app.energy = cursor.getShort(cursor.getColumnIndex("f_energy"));
        app.category = cursor.getInt(cursor.getColumnIndex("f_category"));
        app.color = cursor.getInt(cursor.getColumnIndex("f_color"));
        app.firstInstallTime = cursor.getLong(cursor.getColumnIndex("f_first_install_time"));
        app.uninstallTime = cursor.getLong(cursor.getColumnIndex("f_last_uninstall_time"));
        app.versionName = cursor.getString(cursor.getColumnIndex("f_version_name"));
        // The query selected all columns, so f_icon exists even for getAllApps, but only withIcon
        // decodes it.
        int icon = cursor.getColumnIndex("f_icon");
        if (withIcon && !cursor.isNull(icon)) {
            byte[] png = cursor.getBlob(icon);
            app.icon = new BitmapDrawable(database.context.getResources(), BitmapFactory.decodeByteArray(png, 0, png.length));
        }
        return app;
    }

    private static byte[] toPng(Drawable icon) {
        if (icon == null) {
            return null;
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables with no size, such as a
        // plain colour, and max turns that into a 1 by 1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
        // Without bounds, the drawable would draw into an empty rectangle and leave the bitmap
        // blank.
        icon.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
        icon.draw(new Canvas(bitmap));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
