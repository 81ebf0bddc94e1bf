/*
 * Finishes an action-mode hide or show animation on the owner, with kind choosing the teardown:
 * kind 0 hides the container, ends the action mode and asks the overlay for fresh insets, while
 * any other kind only drops the finished animation and relayouts the container.
 */
package app.compat2;

import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.ActionBarOverlayLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;

public final class ActionModeHideTask extends ViewPropertyAnimatorListenerAdapter {
  public final ActionModeOwner owner;
  public final int kind;

  public ActionModeHideTask(ActionModeOwner delegate, int visibility) {
    kind = visibility;
    owner = delegate;
  }

  @Override
  public final void onAnimationEnd(View view) {
    switch (kind) {
    case 0:
      ActionModeOwner current = owner;
      // Offsets are reset only when content animations ran on an existing content view, so the
      // next animation starts from zero.
      if (current.contentAnimations && current.contentView != null) {
        current.contentView.setTranslationY(0.0f);
        current.container.setTranslationY(0.0f);
      }
      current.container.setVisibility(8);
      current.container.setTransitioning(false);
      current.currentAnimation = null;
      ActionMode.Callback callback = current.modeCallback;
      // onDestroyActionMode is called before the mode and callback are cleared, so the callback
      // still gets the ending mode.
      if (callback != null) {
        callback.onDestroyActionMode(current.actionMode);
        current.actionMode = null;
        current.modeCallback = null;
      }
      ActionBarOverlayLayout overlay = current.overlayLayout;
      if (overlay != null) {
        ViewCompat.requestApplyInsets(overlay);
        break;
      }
      break;
    default:
      owner.currentAnimation = null;
      owner.container.requestLayout();
    }
  }
}
