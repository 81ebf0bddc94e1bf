/*
 * Guards the supervisor switch. Every change returns false, so the preference never stores a new
 * value by itself. Turning it on shows a dialog with password and confirm fields that
 * SupervisorPasswordCallback handles. Turning it off opens SupervisorManager's password dialog
 * with an ActionDispatcher wrapping this listener.
 */
package cn.talbero.client.pref;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.preference.Preference;

import app.apptimer.SupervisorManager;
import app.ui.ActionDispatcher;

import com.afollestad.materialdialogs.MaterialDialog;

public final class SupervisorChangeListener implements Preference.OnPreferenceChangeListener {

    public SupervisorChangeListener(SupervisorPreference preference) {
        super();
        this.preference = preference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        if (((Boolean) newValue).booleanValue()) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this.preference.getContext());
            builder.title(2131755207);
            // The preference context is cast to Activity to get its layout inflater, so the
            // preference must be shown inside an Activity.
            Activity supervisorHost = (Activity) this.preference.getContext();
            View view = supervisorHost.getLayoutInflater().inflate(2131493104, null);
            EditText passwordField = (EditText) view.findViewById(2131296934);
            EditText confirmField = (EditText) view.findViewById(2131296936);

            // Passing true wraps the custom view in a scroll view.
            builder.customView(view, true);
            builder.positiveText(2131755137);
            builder.negativeText(2131755043);

            // With autoDismiss(false), the dialog stays open after a button press so a wrong entry
            // can be retried. The callback closes it itself on success or cancel.
            builder.autoDismiss(false).callback(new SupervisorPasswordCallback(this, passwordField, confirmField, preference, newValue));
            builder.show();
            // Returning false leaves the switch off until the callback calls setChecked(true)
            // after a matching password.
            return false;
        }
        Activity supervisorHost = (Activity) this.preference.getContext();
        // Turning off goes through showPasswordDialog. The wrapped listener is called once the password is right.
        SupervisorManager.getInstance(supervisorHost).showPasswordDialog(new ActionDispatcher(6, this));
        return false;
    }

    public final SupervisorPreference preference;
}
