/*
 * List preference that shows its selected entry as the summary; value changes go to a
 * MultiCallback built with 8 and this preference.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import app.ui.MultiCallback;

public class BeepPreference extends EntrySummaryListPreference {

    public BeepPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnPreferenceChangeListener(new MultiCallback(8, this));
    }

}
