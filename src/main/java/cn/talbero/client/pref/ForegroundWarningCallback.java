/*
 * Settles the foreground switch after the warning dialog: the negative button puts it back to
 * checked, and the positive button leaves it unchecked.
 */
package cn.talbero.client.pref;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ForegroundWarningCallback extends MaterialDialog.ButtonCallback {
    @Override
    public final void onNegative(MaterialDialog dialog) {
        ForegroundChangeListener foregroundChangeListener = this.parent;
        // setChecked(true) is needed here because the listener already accepted the off value
        // before the dialog was answered.
        foregroundChangeListener.preference.setChecked(true);
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        ForegroundChangeListener foregroundChangeListener = this.parent;
        foregroundChangeListener.preference.setChecked(false);
    }

    public ForegroundWarningCallback(ForegroundChangeListener parent) {
        super();
        this.parent = parent;
    }

    public final ForegroundChangeListener parent;
}
