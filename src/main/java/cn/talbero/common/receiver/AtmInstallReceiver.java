package cn.talbero.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.storage.AppRecordStore;

import app.model.AppRecord;

public class AtmInstallReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        final String packageName = intent.getData().getSchemeSpecificPart();
        var lAppRecordStore = new AppRecordStore(context, 0x00000000);
        // An install clears uninstallTime to 0 and a removal stamps the current time. Packages
        // with no stored record are left untouched.
        if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
            var lAppRecord = lAppRecordStore.getApp(packageName);
            if (lAppRecord != null) {
                lAppRecord.uninstallTime = 0x00000000;
                lAppRecordStore.updateApp(lAppRecord, false);
            }
        }

        if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
            var lAppRecord = lAppRecordStore.getApp(packageName);
            if (lAppRecord != null) {
                lAppRecord.uninstallTime = System.currentTimeMillis();
                lAppRecordStore.updateApp(lAppRecord, false);
            }
        }

        // Reached on every path, so the store opened above is always closed.
        lAppRecordStore.close();
    }

}
