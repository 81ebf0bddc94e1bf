/*
 * Top-level settings list inflated from prefs_headers.
 */
package cn.talbero.client.pref;

import android.os.Bundle;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;

import cn.talbero.client.R;


public class PrefsFragmentHeaders extends PreferenceFragmentCompat {

	
	@Override
	public void onResume() {
		super.onResume();

		// On every resume the toolbar indicator is set to the prefs title and the donate button is
		// made visible; the cast means this fragment works only inside PrefsActivity.
		PrefsActivity activity = (PrefsActivity) getActivity();
		activity.getToolbarController().setIndicator(R.string.prefs);
	    activity.donateButton.setVisibility(View.VISIBLE);
	}
	
  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.prefs_headers);
  }

}
