package cn.talbero.client.pref;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.ListPreference;

public class EntrySummaryListPreference extends ListPreference {

  @Override
  public final void setValue(String value) {
    // The parent must store the value first, so that getEntry() reads the newly selected entry.
    super.setValue(value);
    setSummary(value);
  }

  // The summary always shows the selected entry, whatever is passed in
  @Override
  public final void setSummary(CharSequence summary) {
    super.setSummary(getEntry());
  }

  public EntrySummaryListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

}
