package app.apptimer;

import android.content.Context;

import app.model.AppEventRecord;
import app.model.AppSessionRecord;

/**
 * State of the app and screen session sampler run every second by MultiTaskRunnable task 11:
 * the lock overlay whose display pauses counting, the context, the last and current foreground
 * packages, the current label, and the open app session (t_app_event) and screen session
 * (t_phone_event).
 */
public final class SessionSampler {
    public static SessionSampler instance;

    public final int kind;
    public LockOverlay lockOverlay;
    public Context context;
    public String lastPackage;
    public String currentPackage;
    public String label;
    public AppEventRecord appSession;
    public AppSessionRecord screenSession;

    public SessionSampler(Context context, int kind) {
        this.context = context;
        this.kind = kind;
        this.lockOverlay = LockOverlay.instance;
    }
}
