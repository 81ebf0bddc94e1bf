package app.compat2;

import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.ViewPropertyAnimatorCompatSet;
import androidx.appcompat.widget.ActionBarContainer;
import androidx.appcompat.widget.ActionBarOverlayLayout;

// Stands for the state of appcompat's WindowDecorActionBar that ActionModeHideTask works on (its
// fields are not public): the bar's container and content, the running animation and the action mode.
public final class ActionModeOwner {
    public boolean contentAnimations;
    public View contentView;
    public ActionBarContainer container;
    public ViewPropertyAnimatorCompatSet currentAnimation;
    public ActionMode.Callback modeCallback;
    public ActionMode actionMode;
    public ActionBarOverlayLayout overlayLayout;
}
