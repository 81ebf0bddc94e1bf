/*
 * Static helpers that forward receiver registration and foreground-service starts to Context.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Handler;

import app.compat.NullCheckUtils;
import androidx.core.content.ContextCompat;

/**
 * BroadcastReceiver registration compat: handles the RECEIVER_NOT_EXPORTED flag
 * and the permission it requires.
 */
public abstract class ReceiverRegistrar {

    public static Intent registerReceiverCompat(Context context, BroadcastReceiver receiver,
            IntentFilter filter, String broadcastPermission, Handler scheduler, int flags) {
        // If the receiver is requested as not exported and no broadcast permission is given, it is
        // guarded by an app-specific permission name instead, and the app must hold that
        // permission.
        if ((flags & Context.RECEIVER_NOT_EXPORTED) != 0 && broadcastPermission == null) {
            String perm = context.getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION";
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                throw new RuntimeException(
                        NullCheckUtils.concatThree("Permission ", perm,
                                " is required by your application to receive broadcasts, please add it to your manifest"));
            }
            // This branch uses the four-argument overload, so flags are not passed on.
            return context.registerReceiver(receiver, filter, perm, scheduler);
        }
        // Only the lowest bit of flags, Context.RECEIVER_VISIBLE_TO_INSTANT_APPS, is forwarded;
        // for example, flags 3 passes 1.
        return context.registerReceiver(receiver, filter, broadcastPermission, scheduler, flags & 1);
    }

    public static ComponentName startForegroundCompat(Context context, Intent intent) {
        // startForegroundService needs API 26 or higher, and the started service must call
        // startForeground soon after it starts.
        return context.startForegroundService(intent);
    }
}
