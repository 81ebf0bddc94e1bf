package cn.talbero.common.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import util.AppStartup;

public class AtmBootReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getAction();
        // This runs for every action delivered here. Only BOOT_COMPLETED also starts on boot and
        // records the time, which commit writes synchronously.
        AppStartup.refreshState(context);
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
            AppStartup.startOnBoot(context);
            PreferenceManager.getDefaultSharedPreferences(context)
                    .edit().putLong("prefLastBootStartTime", System.currentTimeMillis()).commit();
        }
    }

}
