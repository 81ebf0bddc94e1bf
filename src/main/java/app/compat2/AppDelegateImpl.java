package app.compat2;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.ActionBarContextView;
import androidx.core.view.ViewPropertyAnimatorCompat;

// Stands for the state of appcompat's AppCompatDelegateImpl that PopupAction works on (its fields
// are not public): the pending panel-menu invalidations and the action-mode popup with its fade-in.
public final class AppDelegateImpl {
    public final AppCompatDelegate delegate;
    public int mInvalidatePanelMenuFeatures;
    public boolean mInvalidatePanelMenuPosted;
    public PopupWindow mPopupWindow;
    public ActionBarContextView mActionModeView;
    public ViewPropertyAnimatorCompat mShowingAnim;
    public boolean mEnableAnimations;
    public ViewGroup mSubDecor;

    public AppDelegateImpl(AppCompatDelegate delegate) {
        this.delegate = delegate;
    }

    // Feature 0 is the options panel, 108 the support action bar: both show the options menu,
    // which the real delegate rebuilds.
    public void doInvalidatePanelMenu(int featureId) {
        delegate.invalidateOptionsMenu();
    }
}
