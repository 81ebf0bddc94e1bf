/*
 * Settings page built entirely from the prefs_about resource, with no extra wiring in code.
 */
package cn.talbero.client.pref;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import cn.talbero.client.R;


//标准关于页面
public class PrefsFragmentAbout extends PreferenceFragmentCompat {


  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	  
	    addPreferencesFromResource(R.xml.prefs_about);
	    
  }
}
