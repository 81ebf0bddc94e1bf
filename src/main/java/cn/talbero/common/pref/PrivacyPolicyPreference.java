package cn.talbero.common.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.compat2.TargetHandler;

import cn.talbero.client.R;

public class PrivacyPolicyPreference extends Preference {

    public PrivacyPolicyPreference(final Context context, AttributeSet attrs) {
        super(context, attrs);

        // Update the summary and refresh the preference only when it changed
        final String summary = getContext().getString(R.string.privacy_policy_summary);
        // Refresh runs when exactly one value is null or the strings differ. Equal values,
        // including both null, skip it.
        if (summary == null && getSummary() != null || summary != null && !summary.equals(getSummary())) {
            setSummary(summary);
        }

        setOnPreferenceClickListener(new TargetHandler(this, context, 0x00000010));
    }

}
