package app.compat2;

import android.view.Window;

import androidx.appcompat.widget.Toolbar;

/** A toolbar serving as the action bar, and the window callback its menu events go to (appcompat keeps its ToolbarActionBar package-private). */
public class ToolbarMenuBar {
    public final Toolbar toolbar;
    public final Window.Callback windowCallback;

    public ToolbarMenuBar(Toolbar toolbar, Window.Callback windowCallback) {
        this.toolbar = toolbar;
        this.windowCallback = windowCallback;
    }
}
