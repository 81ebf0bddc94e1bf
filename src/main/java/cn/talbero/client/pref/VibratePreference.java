/*
 * List preference that shows its selected entry as the summary; value changes go to a
 * MultiCallback built with 13 and this preference.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.MultiCallback;

public class VibratePreference extends EntrySummaryListPreference {

    public VibratePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(new MultiCallback(13, this));
    }

}
