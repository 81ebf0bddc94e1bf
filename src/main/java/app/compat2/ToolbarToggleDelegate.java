/*
 * Lets an ActionBarDrawerToggle drive a Toolbar instead of an action bar: the toggle's up drawable
 * becomes the toolbar's navigation icon, and its description resource becomes the icon's content
 * description.
 */
package app.compat2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;

/** The drawer toggle's view of a toolbar: its navigation icon and that icon's description. */
public final class ToolbarToggleDelegate implements ActionBarDrawerToggle.Delegate {
    public final Toolbar toolbar;
    public final Drawable defaultUpIndicator;

    public ToolbarToggleDelegate(Toolbar toolbar) {
        this.toolbar = toolbar;
        // Read once at construction, before the toggle replaces the icon, so getThemeUpIndicator
        // keeps returning the toolbar's original icon. This may be null if the toolbar had none.
        this.defaultUpIndicator = toolbar.getNavigationIcon();
    }

    @Override
    public void setActionBarUpIndicator(Drawable upDrawable, int contentDescRes) {
        toolbar.setNavigationIcon(upDrawable);
        setActionBarDescription(contentDescRes);
    }

    @Override
    public void setActionBarDescription(int contentDescRes) {
        // A resource id of 0 means no description, so the description is cleared rather than
        // looked up as a resource.
        if (contentDescRes == 0) {
            toolbar.setNavigationContentDescription(null);
        } else {
            toolbar.setNavigationContentDescription(contentDescRes);
        }
    }

    @Override
    public Drawable getThemeUpIndicator() {
        return defaultUpIndicator;
    }

    @Override
    public Context getActionBarThemedContext() {
        return toolbar.getContext();
    }

    @Override
    public boolean isNavigationVisible() {
        return true;
    }
}
