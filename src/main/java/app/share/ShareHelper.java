package app.share;

import android.app.Activity;

/**
 * The share screen whose upload result MultiCallback kind 14 reports: a toast, then the activity
 * finishes.
 */
public class ShareHelper {
    public final Activity activity;

    public ShareHelper(Activity activity) {
        this.activity = activity;
    }
}
