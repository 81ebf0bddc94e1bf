/*
 * Starts the import when the confirmation dialog's positive button is pressed. The negative button
 * does nothing in this callback.
 */
package cn.talbero.client.pref;

import com.afollestad.materialdialogs.MaterialDialog;

public final class Import24piConfirmCallback extends MaterialDialog.ButtonCallback {
    public Import24piConfirmCallback(Import24piPreference preference) {
        super();
        this.preference = preference;
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        Import24piPreference import24piPreference = this.preference;
        // A new task is created on each press, because an AsyncTask instance can be executed only
        // once.
        new Import24piTask(import24piPreference).execute(new Void[0]);
    }

    public final Import24piPreference preference;
}
