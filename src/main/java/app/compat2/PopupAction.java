/*
 * Deferred work posted on behalf of an AppDelegateImpl, chosen by an action code. Action 0 flushes
 * queued panel-menu invalidations. Any other code shows the action-mode popup, fading it in when
 * possible.
 */
package app.compat2;

import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;

public final class PopupAction implements Runnable {
    public final int action;
    public final AppDelegateImpl owner;

    public PopupAction(AppDelegateImpl appDelegateImpl, int i) {
        this.action = i;
        this.owner = appDelegateImpl;
    }

    @Override // java.lang.Runnable
    public final void run() {
        boolean z;
        int i = this.action;
        AppDelegateImpl delegate = this.owner;
        switch (i) {
            case 0:
                // Bit 1 maps to panel feature 0 and bit 4096 to feature 108; both can run in one
                // pass.
                if ((delegate.mInvalidatePanelMenuFeatures & 1) != 0) {
                    delegate.doInvalidatePanelMenu(0);
                }
                if ((delegate.mInvalidatePanelMenuFeatures & 4096) != 0) {
                    delegate.doInvalidatePanelMenu(108);
                }
                // Clearing the posted flag and the mask afterwards lets the next invalidation
                // request post a fresh run.
                delegate.mInvalidatePanelMenuPosted = false;
                delegate.mInvalidatePanelMenuFeatures = 0;
                return;
            default:
                // 55 is Gravity.TOP (48) plus FILL_HORIZONTAL (7), placing the popup across the
                // top of the window.
                delegate.mPopupWindow.showAtLocation(delegate.mActionModeView, 55, 0, 0);
                ViewPropertyAnimatorCompat showingAnim = delegate.mShowingAnim;
                if (showingAnim != null) {
                    // Any earlier fade is cancelled so two animations never drive the same view.
                    showingAnim.cancel();
                }
                if (delegate.mEnableAnimations) {
                    ViewGroup viewGroup = delegate.mSubDecor;
                    // A fade only runs once the sub-decor exists and has been laid out; otherwise
                    // the view becomes fully opaque and visible at once.
                    if (viewGroup != null && ViewCompat.isLaidOut(viewGroup)) {
                        z = true;
                    } else {
                        z = false;
                    }
                    if (z) {
                        delegate.mActionModeView.setAlpha(0.0f);
                        ViewPropertyAnimatorCompat anim = ViewCompat.animate(delegate.mActionModeView);
                        anim.alpha(1.0f);
                        delegate.mShowingAnim = anim;
                        anim.setListener(new AnimationEndListener(0, this));
                        return;
                    }
                }
                delegate.mActionModeView.setAlpha(1.0f);
                delegate.mActionModeView.setVisibility(0);
                return;
        }
    }
}
