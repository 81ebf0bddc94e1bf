/*
 * Supervisor settings page in which the supervisor checkbox decides whether the password-timeout
 * and block-type rows are visible, both at start and after each change.
 */
package cn.talbero.client.pref;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import cn.talbero.client.R;


public class PrefsFragmentSupervisor extends PreferenceFragmentCompat {

	   
    private SupervisorPreference prefSupervisor;
    private Preference prefSupervisorPwdTimeout;
    private Preference prefBlockType;


	/**
	 * Reads isChecked, so it reflects the stored state rather than a change still pending.
	 */
	private void showPrefValues() {	    
		prefSupervisorPwdTimeout.setVisible(prefSupervisor.isChecked());
	    prefBlockType.setVisible(prefSupervisor.isChecked());
	}
	
  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
       
    addPreferencesFromResource(R.xml.prefs_supervisor);
    
    prefSupervisor = (SupervisorPreference) findPreference("prefSupervisor");
    prefSupervisorPwdTimeout = findPreference("prefSupervisorPwdTimeout");
    // The block type row is looked up under the key prefForbidType.
    prefBlockType = findPreference("prefForbidType");
    
    // SupervisorPreference.onAttached saves the first listener it finds and then installs its own. This
    // listener is kept as the original only if it is set before onAttached runs.
    prefSupervisor.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Reads the incoming value because isChecked is not yet updated when this runs.
            boolean supervised = (Boolean) newValue;
            prefSupervisorPwdTimeout.setVisible(supervised);
            prefBlockType.setVisible(supervised);
            return true;
        }
    });

    // Sets the starting visibility once, because the listener only covers later changes.
    showPrefValues();
    
  }

}
