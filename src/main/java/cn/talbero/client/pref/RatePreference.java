/*
 * Preference whose clicks go to a MultiCallback built with 10 and this preference, set once at
 * construction.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.ui.MultiCallback;

public class RatePreference extends Preference {

  public RatePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnPreferenceClickListener(new MultiCallback(10, this));
  }

}
