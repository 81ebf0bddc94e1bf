package app.ui;

import cn.talbero.client.pref.Import24piPreference;

/**
 * What a runtime permission request (app.apptimer.PermissionHelper) reports. Kind 4: the storage
 * permission for the 24pi import; once granted, the import of the MultiCallback's preference
 * starts. A refusal does nothing.
 */
public final class PermissionCallback {
    public final int kind;
    public final Object target;

    public PermissionCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    public void onGranted() {
        switch (kind) {
            case 4:
                Import24piPreference.startImport((Import24piPreference) ((MultiCallback) target).target);
                break;
        }
    }

    public void onDenied() {
    }
}
