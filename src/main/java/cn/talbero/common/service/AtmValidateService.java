package cn.talbero.common.service;

import android.content.Intent;
import android.os.IBinder;

import util.AppStartup;

public class AtmValidateService extends android.app.Service {

    @Override
    public final IBinder onBind(Intent i) {
        return null;
    }

    public AtmValidateService() {
    }

    @Override
    public final void onCreate() {
        super.onCreate();
    }

    @Override
    public final void onStart(Intent intent, int startId) {
        AppStartup.validateAndStart(this);
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        AppStartup.validateAndStart(this);
        // START_NOT_STICKY: after a kill the service is not recreated unless new start intents are
        // pending.
        return START_NOT_STICKY;
    }
}
