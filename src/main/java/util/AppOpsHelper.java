package util;

import android.app.AppOpsManager;

/** The app-ops mode of usage access for one app (AppOpsManager.MODE_ALLOWED is 0). */
public final class AppOpsHelper {

    public static int checkOp(AppOpsManager appOps, int uid, String packageName) {
        return appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, uid, packageName);
    }
}
