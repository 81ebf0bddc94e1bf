/*
 * Checkbox whose changes go to a ForegroundChangeListener given this preference and its context;
 * onSetInitialValue only defers to the parent.
 */
package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;

/* 顶部应用 */
public class ForegroundTogglePreference extends CheckBoxPreference {

  @Override
  public final void onSetInitialValue(Object newValue) {
    super.onSetInitialValue(newValue);
  }

  public ForegroundTogglePreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnPreferenceChangeListener(new ForegroundChangeListener(this, context));
  }

}
