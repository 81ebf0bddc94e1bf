package cn.talbero.client.pref;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import cn.talbero.client.R;

import app.viewmodel.CreationExtras;
import viewmodel.ViewModelDefaults;

public class PrefsFragmentBasic extends PreferenceFragmentCompat {
	
    Preference prefInstructions;

    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return ViewModelDefaults.EMPTY;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
	    addPreferencesFromResource(R.xml.prefs_basic);

        prefInstructions = findPreference("prefInstructions");
        // This replaces the default click handling. Returning true marks the click as handled.
        prefInstructions.f = new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The help page opens in whichever app handles ACTION_VIEW for this link.
                Uri uri = Uri.parse("https://www.helpsite.example/help-settings.jsp");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                return true;
            }
        };
    }

}
