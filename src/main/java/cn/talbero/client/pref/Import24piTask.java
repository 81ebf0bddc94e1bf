/*
 * Imports usage history from an external SQLite file into the app's stores on a background thread.
 * doInBackground reads app_usage_table in start-time order and turns each row of at least one
 * second into hourly and daily UsageRecord entries. It also collects one AppRecord per package,
 * then writes the records to StatStore and the apps to AppRecordStore. While it works it publishes
 * steps 1 to 3 to the loading dialog. onPostExecute closes that dialog, saves lastUploadTime and
 * reports how many rows were read.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;

import app.apptimer.AppUtils;
import app.apptimer.DateUtils;
import app.storage.ActivityDatabaseHelper;
import app.storage.AppRecordStore;
import app.storage.StatStore;
import app.device.DeviceUtils;
import app.model.AppRecord;
import app.model.UsageRecord;

import com.afollestad.materialdialogs.MaterialDialog;
import cn.talbero.client.R;

import dialogs.LoadingDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public final class Import24piTask extends AsyncTask {
    /**
     * Adds usageTime to the record for the package and the hour (or day) that contains startTime,
     * creating the record if it is missing. A span that crosses a boundary is cut there, and the
     * rest is handled recursively. Daily records use hour -1, so hourly and daily records kept in
     * the same list never match each other.
     */
    public final void splitUsageIntoRecords(ArrayList<UsageRecord> newUrList, boolean hourly, String packageName, long startTime, long usageTime) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(startTime);
        String compactDate = DateUtils.formatCompactDate(new Date(startTime));
        int h0 = hourly ? cal.get(Calendar.HOUR_OF_DAY) : -1;

        UsageRecord ur_tmp = null;
        // This is a linear search of the whole list, so each lookup costs time in proportion to
        // the records collected so far.
        for (UsageRecord ur : newUrList) {
            if (ur.packageName.equals(packageName)) {
                if (ur.date.equals(compactDate) && ur.hour == h0) {
                    ur_tmp = ur;
                    break;
                }
            }
        }
        if (ur_tmp == null) {
            ur_tmp = new UsageRecord();
            ur_tmp.cid = DeviceUtils.getClientId(this.preference.getContext());
            ur_tmp.packageName = packageName;
            ur_tmp.date = DateUtils.formatCompactDate(cal.getTime());
            ur_tmp.hour = hourly ? cal.get(Calendar.HOUR_OF_DAY) : -1;
            ur_tmp.validated = false;
            ur_tmp.importFrom = "24pi";
            newUrList.add(ur_tmp);
        }

        // w0 is one hour or one day in milliseconds, depending on the record kind.
        long w0 = hourly ? 3600000 : 86400000;
        boolean isNotCrossHour;
        if (hourly) {
            long endTime = startTime + usageTime;
            synchronized (DateUtils.class) {
                Calendar startCal = Calendar.getInstance();
                startCal.setTimeInMillis(startTime);
                Calendar endCal = Calendar.getInstance();
                endCal.setTimeInMillis(endTime);
                // A span stays in one bucket only if it starts and ends on the same day and in the
                // same hour of the day.
                isNotCrossHour = DateUtils.isSameDay(startTime, endTime)
                        && startCal.get(Calendar.HOUR_OF_DAY) == endCal.get(Calendar.HOUR_OF_DAY);
            }
        } else {
            isNotCrossHour = DateUtils.isSameDay(startTime, startTime + usageTime);
        }
        if (isNotCrossHour) {
            // Each piece adds 1 to upCount, so a session spanning three hours adds 1 to each of
            // three hourly records and 1 to its daily record.
            ur_tmp.upTime += usageTime;
            ur_tmp.upCount++;
        } else {
            // Time left until the next hour/day boundary in local time
            long l = (w0 - ((cal.get(Calendar.ZONE_OFFSET) + startTime) % w0));
            // Example, hourly with ZONE_OFFSET 0: a start at 10:50 with 20 minutes of use gives l
            // = 3600000 − (3000000 mod 3600000) = 600000. So 10 minutes go to the 10:00 record and
            // the other 10 minutes recurse into 11:00.
            ur_tmp.upTime += l;
            ur_tmp.upCount++;
            // The remainder is split into the same list, so its pieces are merged into records
            // already in newUrList for the same hour or day.
            splitUsageIntoRecords(newUrList, hourly, packageName, startTime + l, usageTime - l);
        }
    }

    @Override
    public final Object doInBackground(Object[] objArr) {
        Void[] voidArr = (Void[]) objArr;
        publishProgress(new Integer[]{1});

        // Opens the file named by preference.databaseFile for reading. It is not the app's own
        // database.
        SQLiteDatabase sd = new ActivityDatabaseHelper(this.preference.getContext(), this.preference.databaseFile.getAbsolutePath()).getReadableDatabase();

        ArrayList<AppRecord> apps = new ArrayList<>();
        ArrayList<UsageRecord> recs = new ArrayList<>();
        int count = 0;
        // Sorting by start_time, then by package_name, feeds the sessions to the split in time
        // order.
        Cursor cursor = sd.query("app_usage_table", null, null, null,
                null, null, "start_time,package_name");
        Context app = this.preference.getContext();
        if (cursor != null) {
            for (; cursor.moveToNext(); ) {
                // count includes rows skipped below, so the reported total is every row read, not
                // only the rows imported.
                count += 1;

                String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
                String appName = cursor.getString(cursor.getColumnIndex("app_name"));
                long startTime = cursor.getLong(cursor.getColumnIndex("start_time"));
                long usageTime = cursor.getLong(cursor.getColumnIndex("usage_time"));

                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(startTime);

                // Rows under 1000 ms add no usage record and no AppRecord.
                if (usageTime >= 1000) {
                    int urc0 = recs.size();
                    // Each row is split twice into the same list: once into hourly records and
                    // once into a daily record.
                    splitUsageIntoRecords(recs, true, packageName, startTime, usageTime);
                    splitUsageIntoRecords(recs, false, packageName, startTime, usageTime);
                    int urc1 = recs.size();

                    AppRecord ar_tmp = null;
                    for (AppRecord ar : apps) {
                        if (ar.packageName.equals(packageName)) {
                            ar_tmp = ar;
                            break;
                        }
                    }
                    if (ar_tmp == null) {
                        ar_tmp = new AppRecord();
                        ar_tmp.packageName = packageName;
                        ar_tmp.name = appName;
                        // The icon is loaded only when a package is first seen.
                        ar_tmp.icon = AppUtils.loadAppIcon(app, packageName);
                        apps.add(ar_tmp);
                    }
                }
            }
            cursor.close();
        }
        sd.close();

        publishProgress(new Integer[]{2});
        int i2 = 0;
        StatStore statStore = new StatStore(app, 1);
        for (UsageRecord rec : recs) {
            // i2 counts only the inserts that return a positive value.
            if (statStore.insertStat(rec) > 0) {
                i2 += 1;
            }
        }
        statStore.close();

        publishProgress(new Integer[]{3});
        AppRecordStore appStore = new AppRecordStore(app, 0);
        for (AppRecord app_rec : apps) {
            appStore.insertApp(app_rec);
        }
        appStore.close();

        // The result is {rows read, records inserted}. onPostExecute checks for this length of 2.
        return new Integer[]{count, i2};
    }

    @Override
    public final void onPostExecute(Object obj) {
        Integer[] numArr = (Integer[]) obj;
        // loadingDialog is set in onPreExecute and may still be null here.
        if (this.preference.loadingDialog != null) {
            this.preference.loadingDialog.dismiss();
        }
        Context hostContext = this.preference.getContext();
        // A null or wrongly sized result is shown as an import failure.
        if (numArr == null || numArr.length != 2) {
            new MaterialDialog.Builder(hostContext).title(R.string.app_name).content("导入失败。").positiveText(2131755137)
                    .show();
            return;
        }
        int recordCount = numArr[0];
        int insertedCount = numArr[1];

        // The stored time is two hours (7,200,000 ms) after now. Because it is positive, the cloud
        // backup switch skips its first upload.
        long importTime = System.currentTimeMillis() + 7200000L;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(hostContext).edit();
        // commit() writes synchronously on the main thread before the completion dialog is shown.
        editor.putLong("lastUploadTime", importTime).commit();

        new MaterialDialog.Builder(hostContext).title(R.string.app_name)
                .content("导入完成，共处理" + recordCount + "条记录。")
                .positiveText(2131755137).show();
    }

    @Override
    public final void onPreExecute() {
        // onProgressUpdate uses loadingDialog without a null check, so it must be set here before
        // any progress is published.
        this.preference.loadingDialog = LoadingDialog.show(this.preference.getContext(), "正在导入");
    }

    @Override
    public final void onProgressUpdate(Object[] objArr) {
        Integer[] values = (Integer[]) objArr;
        super.onProgressUpdate(values);
        LoadingDialog loadingDialog = this.preference.loadingDialog;
        // For example, step 2 shows "正在导入(步骤2/3)".
        String stepStr = "正在导入" + ("(步骤" + values[0] + "/3)");
        if (stepStr != null && stepStr.length() != 0) {
            loadingDialog.messageView.setVisibility(View.VISIBLE);
            loadingDialog.messageView.setText(stepStr);
            return;
        }
        loadingDialog.messageView.setVisibility(View.GONE);
    }

    public Import24piTask(Import24piPreference preference) {
        super();
        this.preference = preference;
    }

    /**
     * Holds databaseFile and the loadingDialog that the task's steps share.
     */
    public final Import24piPreference preference;
}
