/*
 * Preference whose clicks go to a TargetHandler given this preference, the constructor's context
 * and 14; the listener is set once at construction.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import app.compat2.TargetHandler;

public class CloudBackupNowPreference extends Preference {

  public CloudBackupNowPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnPreferenceClickListener(new TargetHandler(this, context, 14));
  }

}
