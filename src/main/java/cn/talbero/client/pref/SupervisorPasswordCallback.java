package cn.talbero.client.pref;

import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceManager;

import com.afollestad.materialdialogs.MaterialDialog;

import app.crypto.PasswordHasher;

import cn.talbero.client.R;

/**
 * Completes turning the supervisor on. The positive button rejects an empty password, hashes both
 * fields with PasswordHasher and compares the two hashes. On a match it saves the hash and a
 * last-verified time of 0, checks the switch and passes the original change on. On a mismatch it
 * shows a toast and leaves the dialog open.
 */
public final class SupervisorPasswordCallback extends MaterialDialog.ButtonCallback {
    /**
     * preference and newValue are the arguments of the original change event, kept so they can be
     * passed on unchanged.
     */
    public SupervisorPasswordCallback(SupervisorChangeListener supervisor, EditText passwordField, EditText confirmField, Preference preference, Object newValue) {
        super();
        this.supervisor = supervisor;
        this.passwordField = passwordField;
        this.confirmField = confirmField;
        this.preference = preference;
        this.newValue = newValue;
    }

    @Override
    public final void onNegative(MaterialDialog dialog) {
        // Closing has to be done here because the dialog was built with autoDismiss(false).
        dialog.dismiss();
    }

    @Override
    public final void onPositive(MaterialDialog dialog) {
        // Only the first field is checked for being empty. An empty password stops here with a
        // toast, and the dialog stays open.
        if (this.passwordField.getText().toString().length() == 0) {
            Toast.makeText(this.supervisor.preference.getContext(), R.string.password_empty, Toast.LENGTH_SHORT).show();
            return;
        }
        String pwdString = PasswordHasher.hash(this.passwordField.getText().toString());
        String confirmString = PasswordHasher.hash(this.confirmField.getText().toString());
        // The hashes are compared rather than the raw text.
        if (pwdString.equals(confirmString)) {
            dialog.dismiss();
            // The preference manager must be set here. If it is null, the ternary yields null and edit() throws
            // NullPointerException.
            PreferenceManager preferenceManager = this.supervisor.preference.getPreferenceManager();
            (preferenceManager != null ? preferenceManager.getSharedPreferences() : null).edit().putString("prefPassword", pwdString).commit();
            preferenceManager = this.supervisor.preference.getPreferenceManager();
            (preferenceManager != null ? preferenceManager.getSharedPreferences() : null).edit().putLong("prefSupervisorLastVerified", 0).commit();
            // The switch is checked here because SupervisorChangeListener returned false, so the
            // preference did not store the change itself.
            this.supervisor.preference.setChecked(true);
            // The original listener runs only after prefPassword and the last-verified time are
            // committed, so it sees the new values.
            if (this.supervisor.preference.originalChangeListener != null) {
                Preference.OnPreferenceChangeListener originalChangeListener = this.supervisor.preference.originalChangeListener;
                originalChangeListener.onPreferenceChange(this.preference, this.newValue);
            }
            return;
        }
        // The dialog stays open after this toast, because autoDismiss is off, so the user can
        // correct the fields.
        Toast.makeText(this.supervisor.preference.getContext(), R.string.password_mismatch, Toast.LENGTH_SHORT).show();
    }

    public final EditText confirmField;
    public final Object newValue;
    public final EditText passwordField;
    public final Preference preference;
    public final SupervisorChangeListener supervisor;
}
