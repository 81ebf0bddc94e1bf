/*
 * Backup settings page loaded from prefs_backup. The only step in code is pointing the cloud
 * restore preference's targetClass at UcaLoginActivity.
 */
package cn.talbero.client.pref;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import cn.talbero.client.R;
import cn.talbero.client.UcaLoginActivity;
import cn.talbero.common.pref.CloudRestorePreference;


public class PrefsFragmentBackup extends PreferenceFragmentCompat {
	
	private BackupPreference prefBackup;
	private CloudBackupTogglePreference prefCloudToggle;
	private CloudRestorePreference prefCloudRestore;


  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	   
    addPreferencesFromResource(R.xml.prefs_backup);
    
     // findPreference returns null for a missing key, and each cast requires the key to map to the
     // matching custom class.
     prefBackup = (BackupPreference) findPreference("prefBackup");
     prefCloudToggle = (CloudBackupTogglePreference) findPreference("prefCloudBackupToggle");
     prefCloudRestore = (CloudRestorePreference) findPreference("prefCloudRestore");

     // prefCloudRestore must exist in prefs_backup or this line throws NullPointerException.
     prefCloudRestore.targetClass = UcaLoginActivity.class;
  }
}
