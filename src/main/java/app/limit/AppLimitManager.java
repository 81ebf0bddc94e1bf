package app.limit;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/** Tells whether the app may draw over other apps, which the lock overlay and the floating timer need. */
public final class AppLimitManager {

    private static final AppLimitManager instance = new AppLimitManager();

    public static AppLimitManager getInstance() {
        return instance;
    }

    /** Below API 23 the permission is granted at install. */
    public static boolean canDrawOverlays(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }
}
