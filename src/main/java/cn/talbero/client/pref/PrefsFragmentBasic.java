/*
 * Basic settings page from prefs_basic, whose instructions row opens the help page outside the
 * app.
 */
package cn.talbero.client.pref;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import cn.talbero.client.R;


public class PrefsFragmentBasic extends PreferenceFragmentCompat {
	
    Preference prefInstructions;


    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	    addPreferencesFromResource(R.xml.prefs_basic);

        prefInstructions = findPreference("prefInstructions");
        prefInstructions.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_VIEW with an https URI lets the system pick a browser; startActivity
                // throws ActivityNotFoundException if nothing can handle it.
                Uri uri = Uri.parse("https://www.helpsite.example/help-settings.jsp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                // Returning true marks the click as consumed.
                return true;
            }
        });
    }

}
