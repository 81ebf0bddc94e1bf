// The app's cloud backup of this device's usage data: sends every row not yet uploaded (hourly
// and daily stats, phone sessions, app sessions) to the backup server through AppUploadTask, and the locks a
// cloud restore holds meanwhile (no upload runs during a restore; Wi-Fi is kept awake).
package app.cloud;

import android.content.Context;
import android.database.Cursor;
import android.net.wifi.WifiManager;
import android.os.Build;

import androidx.appcompat.widget.b4_2;

import app.apptimer.AppUploadTask;
import app.apptimer.LockListener;
import app.model.AppEventRecord;
import app.model.AppSessionRecord;
import app.model.UsageRecord;
import app.storage.AppEventStore;
import app.storage.StatStore;
import app.storage.UsageDatabase;
import app.device.DeviceUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CloudSync {

    public static final String UPLOAD_URL = "https://www.restore-service.example/api/usages/upload";

    private static boolean syncLocked;
    private static WifiManager.WifiLock wifiLock;

    /** Uploads with a progress dialog showing message; listener.onShow on failure, onHide on success. */
    public static void showProgress(Context context, String message, LockListener listener) {
        uploadBackup(context, message, listener);
    }

    /**
     * Uploads every row not yet uploaded. A null message shows no progress dialog. The listener
     * (may be null) hears onShow on failure and onHide on success; AppUploadTask then marks the rows
     * uploaded and stores lastUploadTime.
     */
    public static void uploadBackup(Context context, String message, LockListener listener) {
        if (syncLocked || !b4_2.h(context)) {
            if (listener != null) {
                listener.onShow();
            }
            return;
        }
        String cid = DeviceUtils.getClientId(context);

        // every stat row not yet uploaded, day totals (hour -1) included, as StatStore reads them
        ArrayList stats = new ArrayList();
        Cursor cursor = UsageDatabase.getInstance(context).getReadableDatabase()
                .query("stat", null, "validated = 0 AND f_cid = ?", new String[]{cid}, null, null, "_id asc");
        while (cursor.moveToNext()) {
            UsageRecord record = new UsageRecord();
            record.id = cursor.getInt(cursor.getColumnIndex("_id"));
            record.packageName = cursor.getString(cursor.getColumnIndex("package"));
            record.date = cursor.getString(cursor.getColumnIndex("date"));
            record.hour = cursor.getInt(cursor.getColumnIndex("hour"));
            record.upTime = cursor.getLong(cursor.getColumnIndex("up_time"));
            record.upCount = cursor.getInt(cursor.getColumnIndex("up_count"));
            record.importFrom = cursor.getString(cursor.getColumnIndex("import_from"));
            record.cid = cid;
            if (StatStore.computeStatCrc(record).equals(cursor.getString(cursor.getColumnIndex("crc")))) {
                stats.add(record);
            }
        }
        cursor.close();
        AppEventStore appEventStore = new AppEventStore(context, 0);
        ArrayList appEvents = appEventStore.queryUnvalidated();
        appEventStore.close();
        AppEventStore phoneEventStore = new AppEventStore(context, 2);
        ArrayList phoneEvents = phoneEventStore.queryUnvalidated();
        phoneEventStore.close();

        try {
            JSONObject params = new JSONObject();
            params.put("token", b4_2.f(context) == null ? null : b4_2.f(context).token);
            params.put("app", context.getPackageName());
            params.put("device_id", cid);
            params.put("brand", Build.BRAND);
            params.put("model", Build.MODEL);
            JSONArray usages = new JSONArray();
            for (Object o : stats) {
                UsageRecord record = (UsageRecord) o;
                JSONObject item = new JSONObject();
                item.put("date", record.date);
                item.put("app", record.packageName);
                item.put("hour", record.hour);
                item.put("uptime", record.upTime);
                item.put("upcount", record.upCount);
                usages.put(item);
            }
            params.put("usages", usages);
            JSONArray phones = new JSONArray();
            for (Object o : phoneEvents) {
                AppSessionRecord record = (AppSessionRecord) o;
                JSONObject item = new JSONObject();
                item.put("day", record.day);
                item.put("start_time", record.startTime);
                item.put("end_time", record.endTime);
                phones.put(item);
            }
            params.put("phone_events", phones);
            JSONArray apps = new JSONArray();
            for (Object o : appEvents) {
                AppEventRecord record = (AppEventRecord) o;
                JSONObject item = new JSONObject();
                item.put("day", record.day);
                item.put("package_name", record.packageName);
                item.put("name", record.name);
                item.put("start_time", record.startTime);
                item.put("end_time", record.endTime);
                apps.put(item);
            }
            params.put("app_events", apps);

            AppUploadTask task = new AppUploadTask(context, message, stats, appEvents, phoneEvents, listener);
            task.setParams(params);
            task.execute(UPLOAD_URL);
        } catch (JSONException e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onShow();
            }
        }
    }

    /** Held during a cloud restore: uploads are refused until it is released. */
    public static synchronized void acquireSyncLock(Context context) {
        syncLocked = true;
    }

    public static synchronized void releaseSyncLock(Context context) {
        syncLocked = false;
    }

    /** Keeps Wi-Fi awake while a restore downloads. */
    public static synchronized void acquireNetworkLock(Context context) {
        if (wifiLock == null) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi == null) {
                return;
            }
            wifiLock = wifi.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "atm:restore");
            wifiLock.setReferenceCounted(false);
        }
        wifiLock.acquire();
    }

    public static synchronized void releaseNetworkLock(Context context) {
        if (wifiLock != null && wifiLock.isHeld()) {
            wifiLock.release();
        }
    }
}
