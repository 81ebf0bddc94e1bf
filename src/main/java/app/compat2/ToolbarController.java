/*
 * Abstract base for controller objects, carrying an integer mode set at construction. Subclasses
 * supply most operations. Optional hooks default to returning false, null or the input unchanged.
 * Two helpers post work to the main thread. toString changes its output only when mode is 4.
 */
package app.compat2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import actions.ActionSession;
import geometry.PathBuilder;
import listeners.ControllerListener;
import state.StateHolder;

public abstract class ToolbarController {
    public int mode;

    public abstract int clampHorizontal(View view, int i);

    public abstract void clear();

    public abstract int computeOffset(View view, int i, int i2);

    public abstract String describe();

    public abstract void dismiss();

    public abstract Context getContext();

    public abstract int getCount();

    public abstract boolean isActive();

    public abstract void layoutAnimate(float f, float f2, PathBuilder pathBuilder);

    public abstract boolean onKeyAction(int i, KeyEvent keyEvent);

    public abstract void recycle();

    public abstract void refresh();

    public abstract void reset();

    public abstract void selectItem(int i);

    public abstract void setChecked(boolean z);

    public abstract void setEditable(boolean z);

    public abstract void setEnabled(boolean z);

    public abstract void setGravity(int i);

    public abstract void setHint(CharSequence charSequence);

    public abstract void setIndicator(int i);

    public abstract void setListener(ControllerListener controllerListener);

    public abstract void setLoading(boolean z);

    public abstract void setTitleText(String str);

    public abstract void setTypeface(Typeface typeface);

    public abstract void setTypefaceStyle(Typeface typeface, boolean z);

    /**
     * Default returns the first argument unchanged and ignores the second.
     */
    public int adjustOffset(int i, int i2) {
        return i;
    }

    public boolean canGoBack() {
        return false;
    }

    public boolean canGoForward() {
        return false;
    }

    public boolean isCancelable() {
        return false;
    }

    public boolean isEditing() {
        return false;
    }

    public void onAttach() {}

    public boolean onKeyPress(KeyEvent keyEvent) {
        return false;
    }

    public void onPause() {}

    public void onResume() {}

    public ActionSession createCallback(ActionCallback actionCallback) {
        return null;
    }

    /**
     * Returns a new StateHolder on every call.
     */
    public StateHolder createState() {
        return new StateHolder();
    }

    /**
     * Posting to the main looper lets callers on any thread trigger selectItem, which then runs
     * later on the UI thread; each call creates its own Handler.
     */
    public final void postSelect(final int i) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override // java.lang.Runnable
            public final void run() {
                ToolbarController.this.selectItem(i);
            }
        });
    }

    public final void postTypeface(final Typeface typeface) {
        new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 1, typeface));
    }

    /**
     * Without an argument the mode is 1.
     */
    public ToolbarController() {
        this(1);
    }

    public ToolbarController(int i) {
        this.mode = i;
    }

    @Override // java.lang.Object
    public final String toString() {
        // Only mode 4 overrides the output: a describe() result of "left" gives "Alignment:left";
        // all other modes use Object.toString.
        switch (this.mode) {
            case 4:
                return "Alignment:" + describe();
            default:
                return super.toString();
        }
    }
}
