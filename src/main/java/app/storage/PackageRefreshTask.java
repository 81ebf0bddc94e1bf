/*
 * Runnable whose mode picks one of three refreshes: 0 copies each installed package's
 * firstInstallTime into its AppRecord, 1 calls UsageDatabase.syncInstalledApps with both flags
 * false, and any other value copies versionName instead. Both copy passes load all apps from a new
 * AppRecordStore opened in mode 0, match each app against the installed-package list by package
 * name, write the change through updateApp and close the store at the end.
 */
package app.storage;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

import app.apptimer.AppUtils;
import app.model.AppRecord;

public final class PackageRefreshTask implements Runnable {
    public final UsageDatabase database;
    public final int mode;

    public PackageRefreshTask(UsageDatabase database, int mode) {
        this.mode = mode;
        this.database = database;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                task0();
                break;
            case 1:
                UsageDatabase.syncInstalledApps(database.context, false, false);
                break;
            default:
                task2();
                break;
        }
    }

    private void task2() {
        Context context = database.context;
        final PackageManager manager = context.getPackageManager();
        final List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        AppRecordStore appsDb = new AppRecordStore(context, 0);
        ArrayList<AppRecord> allApps = appsDb.getAllApps(true);
        // Each app scans the whole package list until the first name match, so the work grows with
        // apps times packages; apps with no installed package are left as they are.
        for (int j = 0; !allApps.isEmpty() && j < (allApps).size(); j++) {
            AppRecord usage = allApps.get(j);
            for (PackageInfo packageInfo : installedPackages) {
                // Packages with a null name never match.
                if (packageInfo.packageName != null &&
                        packageInfo.packageName.equals(usage.packageName)) {
                    usage.versionName = packageInfo.versionName;
                    appsDb.updateApp(usage, false);
                    break;
                }
            }
        }
        appsDb.close();
    }

    private void task0() {
        Context context = database.context;
        final PackageManager manager = context.getPackageManager();
        final List<PackageInfo> installedPackages = manager.getInstalledPackages(0);
        AppUtils.getHomePackage(context);
        AppRecordStore appsDb = new AppRecordStore(context, 0);
        ArrayList<AppRecord> allApps = appsDb.getAllApps(true);
        // Same matching loop as task2, but the field copied is firstInstallTime.
        for (int j = 0; !allApps.isEmpty() && j < (allApps).size(); j++) {
            AppRecord usage = allApps.get(j);
            for (PackageInfo packageInfo : installedPackages) {
                if (packageInfo.packageName != null &&
                        packageInfo.packageName.equals(usage.packageName)) {
                    usage.firstInstallTime = packageInfo.firstInstallTime;
                    appsDb.updateApp(usage, false);
                    break;
                }
            }
        }
        appsDb.close();
    }
}
