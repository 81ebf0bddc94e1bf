package cn.talbero.client.pref;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import cn.talbero.client.R;

import app.viewmodel.CreationExtras;
import viewmodel.ViewModelDefaults;

//标准关于页面
public class PrefsFragmentAbout extends PreferenceFragmentCompat {

	@Override
	public CreationExtras getDefaultViewModelCreationExtras() {
		return ViewModelDefaults.EMPTY;
	}

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	  
	    // The page contents come entirely from prefs_about.
	    addPreferencesFromResource(R.xml.prefs_about);
	    
  }
}
