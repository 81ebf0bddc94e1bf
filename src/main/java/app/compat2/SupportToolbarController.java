package app.compat2;

import android.content.Context;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import geometry.PathBuilder;
import listeners.ControllerListener;

/**
 * The ToolbarController that BaseActivity.getToolbarController returns: it drives the activity's
 * support action bar. The members of ToolbarController that have no meaning for an action bar
 * (layout offsets, item lists, editing, typefaces) do nothing here.
 */
public class SupportToolbarController extends ToolbarController {

    private final ActionBar actionBar;

    public SupportToolbarController(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    /** Shows the action bar. */
    @Override
    public void reset() {
        actionBar.show();
    }

    /** Hides the action bar. */
    @Override
    public void dismiss() {
        actionBar.hide();
    }

    /** Shows or hides the Up arrow. */
    @Override
    public void setEnabled(boolean z) {
        actionBar.setDisplayHomeAsUpEnabled(z);
    }

    /** Sets the title from a string resource. */
    @Override
    public void setIndicator(int i) {
        actionBar.setTitle(i);
    }

    @Override
    public void setTitleText(String str) {
        actionBar.setTitle(str);
    }

    @Override
    public String describe() {
        CharSequence title = actionBar.getTitle();
        return title == null ? "" : title.toString();
    }

    @Override
    public Context getContext() {
        return actionBar.getThemedContext();
    }

    @Override
    public boolean isActive() {
        return actionBar.isShowing();
    }

    @Override
    public int clampHorizontal(View view, int i) {
        return i;
    }

    @Override
    public void clear() {
    }

    @Override
    public int computeOffset(View view, int i, int i2) {
        return i;
    }

    @Override
    public int getCount() {
        return 0;
    }

    @Override
    public void layoutAnimate(float f, float f2, PathBuilder pathBuilder) {
    }

    @Override
    public boolean onKeyAction(int i, KeyEvent keyEvent) {
        return false;
    }

    @Override
    public void recycle() {
    }

    @Override
    public void refresh() {
    }

    @Override
    public void selectItem(int i) {
    }

    @Override
    public void setChecked(boolean z) {
    }

    @Override
    public void setEditable(boolean z) {
    }

    @Override
    public void setGravity(int i) {
    }

    @Override
    public void setHint(CharSequence charSequence) {
    }

    @Override
    public void setListener(ControllerListener controllerListener) {
    }

    @Override
    public void setLoading(boolean z) {
    }

    @Override
    public void setTypeface(Typeface typeface) {
    }

    @Override
    public void setTypefaceStyle(Typeface typeface, boolean z) {
    }
}
