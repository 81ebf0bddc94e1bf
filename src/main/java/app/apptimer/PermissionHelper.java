package app.apptimer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.ui.PermissionCallback;

import java.util.Map;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * The storage permission at run time: whether it still has to be asked for, and asking for it
 * from an activity, with a callback told whether it was granted.
 */
public final class PermissionHelper {
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    static int requests;

    public final Activity activity;

    PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /** Whether read access (and write access when write is set) is not granted yet. */
    public static boolean shouldRequest(Context context, boolean write) {
        String[] permissions = write ? STORAGE : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
        return !EasyPermissions.hasPermissions(context, permissions);
    }

    public static PermissionHelper with(Activity activity) {
        return new PermissionHelper(activity);
    }

    /** Asks for read and write access; callback hears onGranted when both are granted, else onDenied. */
    public void request(final PermissionCallback callback) {
        final ActivityResultLauncher<?>[] launcher = new ActivityResultLauncher<?>[1];
        ActivityResultLauncher<String[]> started = ((ComponentActivity) activity).getActivityResultRegistry().register(
                "storage_permission_" + (requests++), new ActivityResultContracts.RequestMultiplePermissions(),
                new ActivityResultCallback<Map<String, Boolean>>() {
                    @Override
                    public void onActivityResult(Map<String, Boolean> result) {
                        launcher[0].unregister();
                        if (!result.isEmpty() && !result.containsValue(Boolean.FALSE)) {
                            callback.onGranted();
                        } else {
                            callback.onDenied();
                        }
                    }
                });
        launcher[0] = started;
        started.launch(STORAGE);
    }
}
