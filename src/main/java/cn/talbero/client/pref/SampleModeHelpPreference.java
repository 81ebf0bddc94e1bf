package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.ui.MultiCallback;

public class SampleModeHelpPreference extends Preference {

  @Override
  public final void onAttached() {
    super.onAttached();
    // The listener is set in onAttached, not in the constructor, so it is replaced each time onAttached runs.
    setOnPreferenceClickListener(new MultiCallback(11, this));
  }

  public SampleModeHelpPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
