/*
 * Gathers a snapshot of device, app and environment details and writes them as short-keyed JSON
 * fields for analytics events. The constructor reads hardware and system values. It reuses values
 * already stored in the static fields of DeviceStateCache and stores newly computed ones there, so
 * later instances skip the costly probes. fillDeviceInfo then copies the fields into a caller's
 * JSONObject. Whether a thread is passed picks between an event branch (screen, Wi-Fi, sensors)
 * and an error-report branch (thread, user ids, free memory and storage). Both branches end with
 * the same common fields, including a process name cached after the first successful lookup.
 */
package app.device;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import app.core.ActionState;
import app.core.AnalyticsConfig;
import app.core.ConfigManager;
import app.io.CpuCoreFilter;
import app.sort.ScanResultComparator;
import app.device.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceInfo {
    public final String appVersion;
    public final String channelId;
    /**
     * JSON text holding the core count "n" and, when available, the CPU name "na" and the
     * frequency values "fx" and "fn".
     */
    public String cpuInfo = null;
    /**
     * 0 when not detected as rooted, 1 when DeviceUtils.isRooted returned true; it is written as
     * "jb" only when nonzero.
     */
    public int rootState = 0;
    public final DisplayMetrics displayMetrics;
    /**
     * The constructor sets this to the application context, not the context it was given.
     */
    public Context context = null;
    public final String language = Locale.getDefault().getLanguage();
    public String launcher = null;
    /**
     * Null when the memory probe threw.
     */
    public String memoryInfo = null;
    public final String model = Build.MODEL;
    public final String operator;
    public final String manufacturer = Build.MANUFACTURER;
    public String packageName = null;
    public String romInfo = null;
    /**
     * Comma-separated sensor type numbers; stays null below API level 14 or when no sensor list
     * was ever obtained.
     */
    public String sensorTypes = null;
    public final int sdkInt = Build.VERSION.SDK_INT;
    /**
     * Null when the write permission is missing, storage is not mounted, the path is null or the
     * probe threw.
     */
    public final String storageInfo;
    public final String timeZoneId;

    /**
     * The probes run in a fixed sequence. Root state, display metrics, external and internal
     * storage, sensors and total RAM are computed once per process through DeviceStateCache. CPU
     * data, free RAM and the launcher are read again on each construction. Most probes catch their
     * own failures and leave null or fallback values. The internal-storage and launcher steps have
     * no catch, so their exceptions reach the caller.
     */
    public DeviceInfo(Context context) {
        Context applicationContext = context.getApplicationContext();
        this.context = applicationContext;
        // Metrics are filled only once per process, and every later instance shares that same
        // DisplayMetrics object.
        if (DeviceStateCache.displayMetrics == null) {
            DeviceStateCache.displayMetrics = new DisplayMetrics();
            ((WindowManager) applicationContext.getApplicationContext().getSystemService("window")).getDefaultDisplay().getMetrics(DeviceStateCache.displayMetrics);
        }
        this.displayMetrics = DeviceStateCache.displayMetrics;
        this.appVersion = DeviceStateCache.getAppVersion(applicationContext);
        this.channelId = AnalyticsConfig.getChannel(applicationContext);
        this.operator = DeviceStateCache.getOperator(applicationContext);
        this.timeZoneId = TimeZone.getDefault().getID();
        // -1 in the cache marks the root check as not yet done. It is set to 0 before probing, so
        // a check that throws still counts as done and is never repeated.
        if (DeviceStateCache.rootState == -1) {
            DeviceStateCache.rootState = 0;
            try {
                if (DeviceUtils.isRooted()) {
                    DeviceStateCache.rootState = 1;
                }
            } catch (Throwable t) {
                DeviceStateCache.logger.logErrorThrowableIfEnabled(t);
            }
        }
        this.rootState = DeviceStateCache.rootState;

        // External storage as "available/total" in MB
        String storage;
        // A cached non-empty result is reused as is, even if the mount state has changed since.
        if (DeviceStateCache.isNotEmpty(DeviceStateCache.sdCardInfo)) {
            storage = DeviceStateCache.sdCardInfo;
        } else {
            try {
                if (DeviceUtils.checkPermission(this.context, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    String externalStorageState = Environment.getExternalStorageState();
                    if (externalStorageState != null && externalStorageState.equals("mounted")) {
                        String path = Environment.getExternalStorageDirectory().getPath();
                        if (path != null) {
                            StatFs statFs = new StatFs(path);
                            // The block count is cast to long before multiplying, so the product
                            // cannot overflow int. For example, 1,000,000 blocks of 4096 bytes
                            // give 4,096,000,000 bytes, which divides by 1,000,000 to 4096.
                            long total = (long) statFs.getBlockCount() * statFs.getBlockSize() / 1000000L;
                            // A result such as "2048/4096" is cached only on this success path, so
                            // a denied, unmounted or failed probe is tried again by the next
                            // instance.
                            storage = String.valueOf((long) statFs.getAvailableBlocks() * statFs.getBlockSize() / 1000000L) + "/"
                                    + String.valueOf(total);
                            DeviceStateCache.sdCardInfo = storage;
                        } else {
                            storage = null;
                        }
                    } else {
                        storage = null;
                    }
                } else {
                    DeviceStateCache.logger.logWarnObjectIfEnabled("can not get the permission of android.permission.WRITE_EXTERNAL_STORAGE");
                    storage = null;
                }
            } catch (Throwable t) {
                DeviceStateCache.logger.logErrorThrowableIfEnabled(t);
                storage = null;
            }
        }
        this.storageInfo = storage;
        this.packageName = this.context.getPackageName();
        // Below API level 14 the sensor field stays null and the cache is not touched.
        if (this.sdkInt >= 14) {
            if (!DeviceStateCache.isNotEmpty(DeviceStateCache.sensorTypes)) {
                try {
                    SensorManager sensorManager = (SensorManager) this.context.getSystemService("sensor");
                    if (sensorManager != null) {
                        // -1 is Sensor.TYPE_ALL, so every sensor is listed. The joined text looks
                        // like "1,4,2", with the comma skipped after the last entry.
                        List<Sensor> sensorList = sensorManager.getSensorList(-1);
                        if (sensorList != null) {
                            StringBuilder builder = new StringBuilder(sensorList.size() * 10);
                            for (int i = 0; i < sensorList.size(); i++) {
                                builder.append(sensorList.get(i).getType());
                                if (i != sensorList.size() - 1) {
                                    builder.append(",");
                                }
                            }
                            DeviceStateCache.sensorTypes = builder.toString();
                        }
                    }
                } catch (Throwable t) {
                    DeviceStateCache.logger.logErrorThrowableIfEnabled(t);
                }
            }
            // Copied even when the probe failed, in which case it holds null or whatever an
            // earlier instance cached.
            this.sensorTypes = DeviceStateCache.sensorTypes;
        }

        JSONObject cpu = new JSONObject();
        try {
            int cores;
            try {
                // Counts the entries under the CPU directory that CpuCoreFilter accepts. A null
                // listing throws here, and the count then falls back to 1.
                cores = new File("/sys/devices/system/cpu/").listFiles(new CpuCoreFilter(1)).length;
            } catch (Exception e) {
                e.printStackTrace();
                cores = 1;
            }
            cpu.put("n", cores);
            String cpuName = DeviceUtils.getCpuName();
            if (cpuName != null && cpuName.length() > 0) {
                cpu.put("na", cpuName);
            }
            int maxFreq = DeviceUtils.getMaxCpuFreq();
            if (maxFreq > 0) {
                // Integer division truncates, so 2,457,600 becomes 2. Readings of zero or below
                // are left out rather than written.
                cpu.put("fx", maxFreq / 1000000);
            }
            int minFreq = DeviceUtils.getMinCpuFreq();
            if (minFreq > 0) {
                cpu.put("fn", minFreq / 1000000);
            }
        } catch (Throwable t) {
        }
        // A failure part way keeps the keys already put, so the text may hold only "n", or even be
        // "{}".
        this.cpuInfo = cpu.toString();

        // RAM as "available/total" in MB
        String memory;
        try {
            ActivityManager activityManager = (ActivityManager) this.context.getSystemService("activity");
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            // Free memory is read fresh each time. The total comes from the cache once it is
            // positive.
            long available = memInfo.availMem / 1000000L;
            long totalMemory = DeviceStateCache.totalMemory;
            if (totalMemory <= 0L) {
                try {
                    // Only the first line is read and taken as MemTotal in kB. For example,
                    // "MemTotal: 3906432 kB" splits to "3906432", and 3,906,432 × 1024 =
                    // 4,000,186,368 bytes, shown as 4000.
                    BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"), 8192);
                    // MemTotal is given in kB
                    totalMemory = Integer.valueOf(reader.readLine().split("\\s+")[1]).intValue() * 1024L;
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                } catch (Exception e) {
                    // Any read or parse error sets the total to 1. That value is positive, so it
                    // is cached and the file is never read again in this process, and it prints as
                    // 0 after the division.
                    totalMemory = 1L;
                }
                DeviceStateCache.totalMemory = totalMemory;
            }
            // For example, 1,500,000,000 free bytes with the total above give "1500/4000".
            memory = String.valueOf(available) + "/" + String.valueOf(totalMemory / 1000000L);
        } catch (Throwable t) {
            t.printStackTrace();
            memory = null;
        }
        this.memoryInfo = memory;

        // Internal storage as "available/total" in MB
        String rom;
        // Unlike the external-storage step, this one has no permission check and no catch, so a
        // StatFs failure escapes the constructor.
        if (DeviceStateCache.isNotEmpty(DeviceStateCache.romInfo)) {
            rom = DeviceStateCache.romInfo;
        } else {
            StatFs dataFs = new StatFs(Environment.getDataDirectory().getPath());
            long blockSize = dataFs.getBlockSize();
            // blockSize is a long, so the product is computed in long arithmetic and does not
            // overflow.
            long total = dataFs.getBlockCount() * blockSize / 1000000L;
            // A second StatFs on the same data directory supplies the available-block count.
            StatFs availableFs = new StatFs(Environment.getDataDirectory().getPath());
            rom = String.valueOf((long) availableFs.getBlockSize() * availableFs.getAvailableBlocks() / 1000000L) + "/"
                    + String.valueOf(total);
            DeviceStateCache.romInfo = rom;
        }
        this.romInfo = rom;

        String launcherPackage = null;
        Context appContext = this.context;
        if (appContext != null) {
            // Resolves the default handler of the home intent to find the launcher package.
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.HOME");
            ResolveInfo resolveInfo = appContext.getPackageManager().resolveActivity(intent, 0);
            ActivityInfo activityInfo = resolveInfo == null ? null : resolveInfo.activityInfo;
            // A match in the "android" package leaves the launcher null. This happens when no
            // default home app is set and the system chooser answers instead.
            if (activityInfo != null && !activityInfo.packageName.equals("android")) {
                launcherPackage = resolveInfo.activityInfo.packageName;
            }
        }
        this.launcher = launcherPackage;
    }

    // Regular events (no thread) get screen, wifi and sensor data; error reports get thread and user data
    public final void fillDeviceInfo(JSONObject json, Thread thread) throws JSONException {
        // key and value carry the one branch-specific pair, "sen" for events or "mid" for error
        // reports, written just after the branch.
        String key;
        String value;
        String rom = this.romInfo;
        String memory = this.memoryInfo;
        Context context = this.context;
        if (thread == null) {
            DisplayMetrics metrics = this.displayMetrics;
            if (metrics != null) {
                // Produces "sr" such as "1080*1920" and "dpi" such as "480.0*480.0", since xdpi
                // and ydpi are floats.
                StringBuilder resolution = new StringBuilder();
                resolution.append(metrics.widthPixels);
                resolution.append("*");
                resolution.append(metrics.heightPixels);
                String screenResolution = resolution.toString();
                StringBuilder dpi = new StringBuilder();
                dpi.append(metrics.xdpi);
                dpi.append("*");
                dpi.append(metrics.ydpi);
                json.put("sr", screenResolution);
                json.put("dpi", dpi.toString());
            }
            // Details of the current Wi-Fi connection are added only when the config's wifiMode is
            // 1.
            Boolean collectWifi = Boolean.valueOf(ConfigManager.getInstance(context).wifiMode == 1);
            if (collectWifi.booleanValue()) {
                JSONObject wifi = new JSONObject();
                String bssid;
                try {
                    // BSSID and SSID are fetched separately, so a failure reading one still lets
                    // the other be tried.
                    WifiInfo wifiInfo = DeviceUtils.getWifiInfo(context);
                    if (wifiInfo != null) {
                        bssid = wifiInfo.getBSSID();
                    } else {
                        bssid = null;
                    }
                } catch (Throwable t) {
                    Log.e("MtaSDK", "encode error", t);
                    bssid = null;
                }
                DeviceUtils.putString("bs", wifi, bssid);
                String ssid;
                try {
                    WifiInfo wifiInfo = DeviceUtils.getWifiInfo(context);
                    if (wifiInfo != null) {
                        ssid = wifiInfo.getSSID();
                    } else {
                        ssid = null;
                    }
                } catch (Throwable t) {
                    Log.e("MtaSDK", "encode error", t);
                    ssid = null;
                }
                DeviceUtils.putString("ss", wifi, ssid);
                // The nested object is written under "wf" as a string, and only if at least one of
                // its two keys was added.
                if (wifi.length() > 0) {
                    DeviceUtils.putString("wf", json, wifi.toString());
                }
            }
            JSONArray wifiList = null;
            try {
                // Both permissions must be granted before scan results are read. Otherwise an
                // error is logged and "wflist" is left out.
                if (!DeviceUtils.checkPermission(context, "android.permission.INTERNET") || !DeviceUtils.checkPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
                    Log.e("MtaSDK", "can not get the permisson of android.permission.INTERNET");
                } else {
                    WifiManager wifiManager = (WifiManager) context.getSystemService("wifi");
                    if (wifiManager != null) {
                        List scanResults = wifiManager.getScanResults();
                        if (scanResults != null && scanResults.size() > 0) {
                            // The scan list is sorted in place with ScanResultComparator before
                            // the first entries are taken.
                            Collections.sort(scanResults, new ScanResultComparator(9));
                            JSONArray results = new JSONArray();
                            int i = 0;
                            // Takes at most the first 10 results, each as an object holding "bs"
                            // and "ss".
                            while (i < scanResults.size() && i < 10) {
                                ScanResult scanResult = (ScanResult) scanResults.get(i);
                                JSONObject entry = new JSONObject();
                                entry.put("bs", scanResult.BSSID);
                                entry.put("ss", scanResult.SSID);
                                results.put(entry);
                                i++;
                            }
                            wifiList = results;
                        }
                    }
                }
            } catch (Throwable t) {
                Log.e("MtaSDK", "isWifiNet error", t);
            }
            if (wifiList != null && wifiList.length() > 0) {
                DeviceUtils.putString("wflist", json, wifiList.toString());
            }
            value = this.sensorTypes;
            key = "sen";
        } else {
            DeviceUtils.putString("thn", json, thread.getName());
            // Reads the value stored under "mta.acc.qq", with AnalyticsConfig.qqAccount as the
            // default.
            DeviceUtils.putString("qq", json, DeviceUtils.getString(context, "mta.acc.qq", AnalyticsConfig.qqAccount));
            String customUid;
            if (context == null) {
                AnalyticsConfig.logger.logErrorMessage("Context for getCustomUid is null.");
                customUid = null;
            } else {
                // The lookup result, with "" as its default, is kept in AnalyticsConfig, so later
                // calls reuse it without reading again.
                if (AnalyticsConfig.customUid == null) {
                    AnalyticsConfig.customUid = DeviceUtils.getString(context, "MTA_CUSTOM_UID", "");
                }
                customUid = AnalyticsConfig.customUid;
            }
            DeviceUtils.putString("cui", json, customUid);
            // Keeps only the free part of "available/total". For example, "1500/4000" gives "fram"
            // = "1500". A null value, or one that does not split into exactly two parts, is
            // skipped.
            if (DeviceStateCache.isNotEmpty(memory) && memory.split("/").length == 2) {
                DeviceUtils.putString("fram", json, memory.split("/")[0]);
            }
            if (DeviceStateCache.isNotEmpty(rom) && rom.split("/").length == 2) {
                DeviceUtils.putString("from", json, rom.split("/")[0]);
            }
            // getUserInfo is called twice, once to test for null and once to read userId.
            if (ActionState.getInstance(context).getUserInfo(context) != null) {
                json.put("ui", ActionState.getInstance(context).getUserInfo(context).userId);
            }
            value = AnalyticsConfig.getMid(context);
            key = "mid";
        }
        DeviceUtils.putString(key, json, value);
        // The lookup runs only until a name is found. If no running process matches this pid, the
        // name stays null and the search repeats on the next call.
        if (DeviceStateCache.processName == null) {
            try {
                int myPid = android.os.Process.myPid();
                Iterator it = ((ActivityManager) context.getSystemService("activity")).getRunningAppProcesses().iterator();
                while (true) {
                    if (it.hasNext()) {
                        ActivityManager.RunningAppProcessInfo processInfo = (ActivityManager.RunningAppProcessInfo) it.next();
                        if (processInfo.pid == myPid) {
                            DeviceStateCache.processName = processInfo.processName;
                            break;
                        }
                    } else {
                        break;
                    }
                }
            } catch (Throwable t) {
            }
        }
        DeviceUtils.putString("pcn", json, DeviceStateCache.processName);
        DeviceUtils.putString("osn", json, Build.VERSION.RELEASE);
        DeviceUtils.putString("av", json, this.appVersion);
        DeviceUtils.putString("ch", json, this.channelId);
        DeviceUtils.putString("mf", json, this.manufacturer);
        // SDK version is a fixed string.
        DeviceUtils.putString("sv", json, "2.0.3");
        DeviceUtils.putString("osd", json, Build.DISPLAY);
        DeviceUtils.putString("prod", json, Build.PRODUCT);
        DeviceUtils.putString("tags", json, Build.TAGS);
        DeviceUtils.putString("id", json, Build.ID);
        DeviceUtils.putString("fng", json, Build.FINGERPRINT);
        DeviceUtils.putString("lch", json, this.launcher);
        DeviceUtils.putString("ov", json, Integer.toString(this.sdkInt));
        // OS type is the constant 1 in every report.
        json.put("os", 1);
        DeviceUtils.putString("op", json, this.operator);
        DeviceUtils.putString("lg", json, this.language);
        DeviceUtils.putString("md", json, this.model);
        DeviceUtils.putString("tz", json, this.timeZoneId);
        if (this.rootState != 0) {
            json.put("jb", this.rootState);
        }
        DeviceUtils.putString("sd", json, this.storageInfo);
        DeviceUtils.putString("apn", json, this.packageName);
        DeviceUtils.putString("cpu", json, this.cpuInfo);
        DeviceUtils.putString("abi", json, Build.CPU_ABI);
        DeviceUtils.putString("abi2", json, Build.CPU_ABI2);
        // "ram" and "rom" carry the full "available/total" strings, unlike the free-only "fram"
        // and "from" of error reports.
        DeviceUtils.putString("ram", json, memory);
        DeviceUtils.putString("rom", json, rom);
    }
}
