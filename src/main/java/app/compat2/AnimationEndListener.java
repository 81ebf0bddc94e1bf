package app.compat2;

import android.view.View;

import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

// Stands for appcompat's fade-in listener of the action-mode popup (kind 0, owner a PopupAction):
// the view is shown when the fade starts and left opaque with no animation when it ends.
public final class AnimationEndListener extends ViewPropertyAnimatorListenerAdapter {
    public final int kind;
    public final PopupAction owner;

    public AnimationEndListener(int kind, PopupAction owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(View view) {
        if (kind == 0) {
            owner.owner.mActionModeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAnimationEnd(View view) {
        if (kind == 0) {
            AppDelegateImpl delegate = owner.owner;
            delegate.mActionModeView.setAlpha(1.0f);
            delegate.mShowingAnim.setListener(null);
            delegate.mShowingAnim = null;
        }
    }
}
