package app.ui;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/** The line under an app's name on the trend screen: "package / version". */
public final class AppDescription {

    private AppDescription() {
    }

    public static String describe(Context context, String packageName) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
            return packageName + " / " + info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }
}
