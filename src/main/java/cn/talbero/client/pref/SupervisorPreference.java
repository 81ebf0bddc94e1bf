package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.CheckBoxPreference;
import androidx.preference.Preference;

/**
 * A checkbox whose change listener is swapped for the supervisor one.
 */
public class SupervisorPreference extends CheckBoxPreference {
	
	public Preference.OnPreferenceChangeListener originalChangeListener = null;
	
	// Keeps the listener set so far and puts the supervisor listener in its place
	@Override
	public final void onAttached() {
		super.onAttached();
	    // Only the first listener is saved, so a repeated onAttached call never records the supervisor
	    // listener as the original.
	    if (originalChangeListener == null) {
	      originalChangeListener = getOnPreferenceChangeListener();
	    }
	    setOnPreferenceChangeListener(new SupervisorChangeListener(this));
	}

	public SupervisorPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
