/*
 * Monitor settings page in which the floating-window checkbox decides whether two dependent rows,
 * the floating content row and the range row, are visible.
 */
package cn.talbero.client.pref;

import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import cn.talbero.client.R;


public class PrefsFragmentMonitor extends PreferenceFragmentCompat {
	
    private Preference prefMonitorFloatingContent;
    private CheckBoxPreference prefMonitorFloating;
    private Preference prefMonitorRange;


  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.prefs_monitor);

        prefMonitorFloating = (CheckBoxPreference) findPreference("prefMonitorFloating");
        prefMonitorFloatingContent = findPreference("prefMonitorFloatingContent");
        prefMonitorRange = findPreference("prefMonitorRange");

        // Uses newValue because isChecked still holds the old state while the change listener
        // runs; returning true lets the new value be stored.
        prefMonitorFloating.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                boolean visible = (Boolean) newValue;
                prefMonitorFloatingContent.setVisible(visible);
                prefMonitorRange.setVisible(visible);
                return true;
            }
        });
        
        // The listener fires only on later changes, so the starting visibility is set here from
        // the stored state.
        boolean visible = prefMonitorFloating.isChecked();
        prefMonitorFloatingContent.setVisible(visible);
        prefMonitorRange.setVisible(visible);
  }
}
