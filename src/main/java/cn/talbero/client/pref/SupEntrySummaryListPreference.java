package cn.talbero.client.pref;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;

import app.ui.ActionDispatcher;
import app.ui.MultiCallback;
import app.apptimer.SupervisorManager;

public class SupEntrySummaryListPreference extends EntrySummaryListPreference {

  public SupEntrySummaryListPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    setOnPreferenceChangeListener(new MultiCallback(12, this));
    // The summary shows the current entry immediately, before any change.
    setSummary(getEntry());
  }

  // Runs the default click handling once the supervisor check has passed
  public static void proceedClick(SupEntrySummaryListPreference preference) {
    preference.superClick();
  }

  @Override
  public final void onClick() {
    Context a = getContext();
    if (SupervisorManager.needsVerification(a, true)) {
      SupervisorManager manager = SupervisorManager.getInstance((Activity) a);
      manager.showPasswordDialog(new ActionDispatcher(5, this));
    } else {
      super.onClick();
    }
  }

  /**
   * Lets the static proceedClick reach the parent onClick(), which the override hides.
   */
  private void superClick() {
    super.onClick();
  }

}
