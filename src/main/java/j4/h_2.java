package j4;

import android.content.Context;

import app.apptimer.LockOverlay;
import app.model.AppEventRecord;
import app.model.AppSessionRecord;

/**
 * State of the app and screen session sampler run every second by MultiTaskRunnable task 11:
 * the lock overlay whose display pauses counting, the context, the last and current foreground
 * packages, the current label, and the open app session (t_app_event) and screen session
 * (t_phone_event).
 */
public final class h_2 {
    public static h_2 i;

    public final int kind;
    public LockOverlay a;
    public Context b;
    public String c;
    public String d;
    public String e;
    public AppEventRecord f;
    public AppSessionRecord g;

    public h_2(Context context, int kind) {
        this.b = context;
        this.kind = kind;
        this.a = LockOverlay.instance;
    }
}
