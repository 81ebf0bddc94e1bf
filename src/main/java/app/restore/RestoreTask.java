/*
 * Runs one of two background jobs, chosen by the constructor and kept in mode. Mode 0 pulls usage
 * stats, phone events and app events for the chosen device from the cloud into local stores while
 * a ProgressDialog shows progress. Mode 1 uploads a bitmap as a PNG in a multipart form. Each
 * phase of mode 0 first requests page 0 to read the totals, then requests every page, saves each
 * record and publishes a percentage. The result JSON reaches onPostExecute, which dismisses the
 * dialog and shows the outcome.
 */
package app.restore;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.PowerManager;

import api.HttpApi;

import app.apptimer.AppUploadTask;
import app.apptimer.DateUtils;
import app.compat2.ConfirmDialogBuilder;
import app.compat2.TargetHandler;
import app.model.AppEventRecord;
import app.model.AppSessionRecord;
import app.model.UsageRecord;
import app.cloud.CloudSync;
import app.storage.AppEventStore;
import app.storage.StatStore;

import cn.talbero.common.pref.CloudRestorePreference;

import java.io.ByteArrayOutputStream;
import java.util.Date;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RestoreTask extends AsyncTask {

  /**
   * Holds the CloudRestorePreference in mode 0 and the AppUploadTask in mode 1, so every use casts
   * it according to mode.
   */
  public final Object preference;

  /**
   * In mode 1 it holds the Bitmap from the constructor. In mode 0 it stays null until onPreExecute
   * puts the ProgressDialog here.
   */
  public Object extra;

  /**
   * A Context in mode 0 and the package name String in mode 1.
   */
  public final Object context;

  /**
   * 0 for the restore constructor and 1 for the upload constructor. Every callback switches on it.
   */
  public final int mode;

  public RestoreTask(CloudRestorePreference preference, Context context) {
    mode = 0;
    this.preference = preference;
    this.context = context;
  }

  public RestoreTask(AppUploadTask task, Bitmap image, String packageName) {
    mode = 1;
    preference = task;
    extra = image;
    this.context = packageName;
  }

  /**
   * The dialog cannot be cancelled and its maximum is 100, which matches the 0 to 100 percentages
   * that doInBackground publishes.
   */
  @Override
  public final void onPreExecute() {
    switch (mode) {
      case 0:
        extra = new ProgressDialog((Context) context);
        ((ProgressDialog) extra).setCancelable(false);
        ((ProgressDialog) extra).setMessage("正在恢复数据，请不要关闭手机（如果中途失败或退出请稍后重试）");
        ((ProgressDialog) extra).setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        ((ProgressDialog) extra).setMax(100);
        ((ProgressDialog) extra).show();
        break;
      default:
        super.onPreExecute();
    }
  }

  /**
   * Mode 0 returns a JSONObject. When a page request fails, the server's own response is returned
   * as it is, so onPostExecute reads its "success" and "msg" fields as if they came from result.
   */
  @Override
  public final Object doInBackground(Object[] params) {
    switch (mode) {
      case 0:
        final Context context = (Context) this.context;
        final CloudRestorePreference preference = (CloudRestorePreference) this.preference;
        final JSONObject result = new JSONObject();
        int restoredCount = 0;
        try {
          // success is set to false first, so a JSONException caught part way through still
          // returns success false along with its msg.
          result.put("success", false);
          final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
          // The wake lock and both CloudSync locks are held for the whole restore. The
          // finally block releases them, including after an early return on a failed page.
          preference.wakeLock =
              pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "atm:wakelocktag");
          preference.wakeLock.acquire();
          CloudSync.acquireSyncLock(context);
          CloudSync.acquireNetworkLock(context);
          final JSONObject usageQuery = new JSONObject();
          // The restore source is the selected device's id. Its first four characters become each
          // record's cid, so a source shorter than four characters throws
          // StringIndexOutOfBoundsException, which the catch does not handle. The finally block
          // still releases the locks.
          usageQuery.put("device_id", CloudRestorePreference.getRestoreSource(preference));
          usageQuery.put("from", "20140101");
          usageQuery.put("to", DateUtils.formatCompactDate(new Date()));
          usageQuery.put("page", 0);
          usageQuery.put("page_size", 500);
          final TargetHandler usageHandler = new TargetHandler(17, context);
          usageHandler.setBody(usageQuery);
          // Page 0 is requested here only to read pages_count and usages_count. The loop below
          // requests page 0 again and stores its rows.
          final JSONObject usageStats =
              usageHandler.request("https://www.restore-service.example/api/usages/device");
          if (!usageStats.getBoolean("success")) {
            return usageStats;
          }
          final int usagePages = usageStats.getInt("pages_count");
          final int usagesCount = usageStats.getInt("usages_count");
          // When the count is zero the phase is skipped, so the count is never used as a divisor
          // in the progress formula.
          if (usagesCount > 0) {
            final StatStore store = new StatStore(context, 1);
            int usagesCounter = 0;
            for (int page = 0; page < usagePages; ++page) {
              final JSONObject query = new JSONObject();
              query.put("device_id", CloudRestorePreference.getRestoreSource(preference));
              query.put("from", "20140101");
              query.put("to", DateUtils.formatCompactDate(new Date()));
              query.put("page", page);
              query.put("page_size", 500);
              final TargetHandler handler = new TargetHandler(17, context);
              handler.setBody(query);
              final JSONObject usages =
                  handler.request("https://www.restore-service.example/api/usages/device");
              if (!usages.getBoolean("success")) {
                return usages;
              }
              final JSONArray statArray = usages.getJSONArray("usages");
              // restoredCount advances with i and is never reset, so it totals the parsed records
              // of all three phases.
              for (int i = 0; i < statArray.length(); ++i, ++restoredCount) {
                final JSONObject stat = statArray.getJSONObject(i);
                final UsageRecord usageRecord = new UsageRecord();
                usageRecord.date = stat.getString("date");
                usageRecord.packageName = stat.getString("app");
                usageRecord.hour = stat.getInt("hour");
                usageRecord.upTime = stat.getLong("uptime");
                usageRecord.upCount = stat.getInt("upcount");
                usageRecord.validated = true;
                usageRecord.cid = (
                    CloudRestorePreference.getRestoreSource(preference).substring(0, 4));
                store.insertStat(usageRecord);
                usagesCounter++;
              }
              // Each of the three restore phases fills a third of the progress bar
              publishProgress(new Integer[] {usagesCounter * 100 / usagesCount / 3});
            }
          }

          final JSONObject eventQuery = new JSONObject();
          eventQuery.put("device_id", CloudRestorePreference.getRestoreSource(preference));
          // The event phases send day indexes, from 0 to today's index, instead of compact date
          // strings. Their totals come from page_count and event_count, not pages_count and
          // usages_count.
          eventQuery.put("from", 0);
          eventQuery.put("to", DateUtils.toDayIndex(new Date()));
          eventQuery.put("page", 0);
          eventQuery.put("page_size", 500);
          final TargetHandler eventHandler = new TargetHandler(17, context);
          eventHandler.setBody(eventQuery);
          final JSONObject events =
              eventHandler.request("https://www.restore-service.example/api/phone_events/device");
          if (!events.getBoolean("success")) {
            return events;
          }
          final int eventPages = events.getInt("page_count");
          final int eventCount = events.getInt("event_count");
          if (eventCount > 0) {
            final AppEventStore phoneEventStore =
              new AppEventStore(context, 2);
            int eventCounter = 0;
            for (int page = 0; page < eventPages; ++page) {
              final JSONObject query = new JSONObject();
              query.put("device_id", CloudRestorePreference.getRestoreSource(preference));
              query.put("from", 0);
              query.put("to", DateUtils.toDayIndex(new Date()));
              query.put("page", page);
              query.put("page_size", 500);
              final TargetHandler handler = new TargetHandler(17, context);
              handler.setBody(query);
              final JSONObject phoneEvents =
                  handler.request("https://www.restore-service.example/api/phone_events/device");
              if (!phoneEvents.getBoolean("success")) {
                return phoneEvents;
              }
              final JSONArray phoneEventsArray = phoneEvents.getJSONArray("phone_events");
              for (int i = 0; i < phoneEventsArray.length(); ++i, ++restoredCount) {
                final JSONObject phoneEvent = phoneEventsArray.getJSONObject(i);
                final AppSessionRecord record = new AppSessionRecord();
                record.day = phoneEvent.getInt("day");
                record.startTime = phoneEvent.getLong("start_time");
                record.endTime = phoneEvent.getLong("end_time");
                record.validated = true;
                record.cid = (
                    CloudRestorePreference.getRestoreSource(preference).substring(0, 4));
                phoneEventStore.insertPhoneEvent(record);
                eventCounter++;
              }
              // This phase covers 33 to 66. Example with eventCount 1000: after 500 events,
              // 50000/1000 is 50, 50/3 is 16, plus 33 gives 49.
              publishProgress(new Integer[] {
                  eventCounter * 100 / eventCount / 3 + 33});
            }
          }
          final JSONObject appEventQuery = new JSONObject();
          appEventQuery.put("device_id", CloudRestorePreference.getRestoreSource(preference));
          appEventQuery.put("from", 0);
          appEventQuery.put("to", DateUtils.toDayIndex(new Date()));
          appEventQuery.put("page", 0);
          appEventQuery.put("page_size", 500);
          final TargetHandler appEventHandler = new TargetHandler(17, context);
          appEventHandler.setBody(appEventQuery);
          final JSONObject appEvents =
              appEventHandler.request("https://www.restore-service.example/api/app_events/device");
          if (!appEvents.getBoolean("success")) {
            return appEvents;
          }
          final int appEventPages = appEvents.getInt("page_count");
          final int appEventCount = appEvents.getInt("event_count");
          if (appEventCount > 0) {
            final AppEventStore appEventStore =
              new AppEventStore(context, 0);
            int appEventCounter = 0;
            for (int page = 0; page < appEventPages; ++page) {
              final JSONObject query = new JSONObject();
              query.put("device_id", CloudRestorePreference.getRestoreSource(preference));
              query.put("from", 0);
              query.put("to", DateUtils.toDayIndex(new Date()));
              query.put("page", page);
              query.put("page_size", 500);
              final TargetHandler handler = new TargetHandler(17, context);
              handler.setBody(query);
              final JSONObject appEvents2 =
                  handler.request("https://www.restore-service.example/api/app_events/device");
              if (!appEvents2.getBoolean("success")) {
                return appEvents2;
              }
              final JSONArray phoneEventsArray = appEvents2.getJSONArray("app_events");
              for (int i = 0; i < phoneEventsArray.length(); ++i, ++restoredCount) {
                final JSONObject appEvent = phoneEventsArray.getJSONObject(i);
                final AppEventRecord record = new AppEventRecord();
                record.day = appEvent.getInt("day");
                record.packageName = appEvent.getString("package_name");
                record.name = appEvent.getString("name");
                record.startTime = appEvent.getLong("start_time");
                record.endTime = appEvent.getLong("end_time");
                record.validated = true;
                record.cid = (
                    CloudRestorePreference.getRestoreSource(preference).substring(0, 4));
                appEventStore.insertAppEvent(record);
                appEventCounter++;
              }
              // This phase covers 66 to 99, and the final publish below moves the bar to 100.
              publishProgress(new Integer[] {
                  appEventCounter * 100 / appEventCount / 3 + 66});
            }
          }
          publishProgress(new Integer[] {100});
          result.put("success", true);
          result.put("restored_count", restoredCount);
        } catch (JSONException e) {
          e.printStackTrace();
          try {
            result.put("msg", e.getMessage());
          } catch (JSONException ignored) {
          }
        } finally {
          // The wake lock is released only if it exists and is still held, so a lock that was
          // already released is not released twice. The two CloudSync locks are released in
          // the reverse order of acquisition.
          if (CloudRestorePreference.getWakeLock(preference) != null
              && CloudRestorePreference.getWakeLock(preference).isHeld()) {
            CloudRestorePreference.getWakeLock(preference).release();
          }
          CloudSync.releaseNetworkLock(context);
          CloudSync.releaseSyncLock(context);
        }
        // Reached after the finally block has released the wake lock and the sync locks.
        return result;
      default:
        return uploadImage(params);
    }
  }

  @Override
  public final void onProgressUpdate(Object[] values) {
    switch (mode) {
      case 0:
        ((ProgressDialog) extra).setProgress(((Integer[]) values)[0]);
        break;
      default:
        super.onProgressUpdate(values);
    }
  }

  @Override
  public final void onPostExecute(Object object) {
    switch (mode) {
      case 0:
        final JSONObject result = (JSONObject) object;
        if (extra != null && ((ProgressDialog) extra).isShowing()) {
          ((ProgressDialog) extra).dismiss();
        }
        try {
          final boolean success = result.getBoolean("success");
          final String errmsg = result.optString("msg");
          String content;
          if (success) {
            final int restored = result.getInt("restored_count");
            content =
                restored > 0 ? "恢复成功。共恢复了" + restored + "条数据，建议重启一次本应用。" : "云端没有需要恢复的数据";
          } else {
            content = "数据恢复失败（" + errmsg + "），请稍后重试";
          }
          final ConfirmDialogBuilder builder = new ConfirmDialogBuilder((Context) context);
          builder.setMessage(content);
          builder.setNegativeButton(2131755049, null);
          builder.show();
        } catch (JSONException e) {
          e.printStackTrace();
        }
        break;
      default:
        final String response = (String) object;
    }
  }

  /**
   * params[0] is the upload URL. The bitmap is written as a PNG, where the quality value of 100
   * has no effect because PNG is lossless. The form carries length, package_name and an image part
   * named after the package with ".png". The return is null on success, the server's msg when it
   * answers success false, and the exception message for any other failure.
   */
  private String uploadImage(Object[] params) {
    final String url = ((String[]) params)[0];
    final String packageName = (String) this.context;
    String errorMsg = null;
    try {
      final ByteArrayOutputStream os = new ByteArrayOutputStream();
      ((Bitmap) extra).compress(Bitmap.CompressFormat.PNG, 100, os);
      final byte[] bytes = os.toByteArray();
      final MultipartBody.Builder builder = new MultipartBody.Builder();
      builder.setType(MultipartBody.FORM);
      builder.addFormDataPart("length", "" + bytes.length);
      builder.addFormDataPart("package_name", packageName);
      final String fileName = packageName + ".png";
      final MediaType mediaType = MediaType.parse("image/png");
      final int length = bytes.length;
      final long size = bytes.length;
      final long offset = 0;
      final long count = length;
      // Offset and count of the body must lie within the byte array
      if ((offset | count) < 0L || offset > size || size - offset < count) {
        throw new ArrayIndexOutOfBoundsException();
      }
      final MultipartBody.Part part = MultipartBody.Part.createFormData("image", fileName,
          RequestBody.create(mediaType, bytes, 0, length));
      builder.addPart(part);
      final MultipartBody requestBody = builder.build();
      final Request.Builder requestBuilder = new Request.Builder();
      requestBuilder.url(url);
      requestBuilder.method("POST", requestBody);
      final Request request = requestBuilder.build();
      final OkHttpClient client = HttpApi.client;
      // The call runs on the background thread with the shared HttpApi.client. A body that is not
      // JSON throws inside the try, and its message becomes the return value.
      final String response = client.newCall(request).execute().body().string();
      final JSONObject json = new JSONObject(response);
      if (!json.getBoolean("success")) {
        errorMsg = json.getString("msg");
      }
    } catch (Exception e) {
      e.printStackTrace();
      errorMsg = e.getMessage();
    }
    return errorMsg;
  }
}
