/*
 * Preference whose clicks go to a FeedbackClickListener holding this preference, set once at
 * construction.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

public class FeedbackPreference extends Preference {

    public FeedbackPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceClickListener(new FeedbackClickListener(this));
    }

}
