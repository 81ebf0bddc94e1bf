package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/** A cascading menu popup's state (appcompat's CascadingMenuPopup is package-private): its shown menus, first to top. */
public class CascadingPopup {
    /** Runs the delayed hover actions; each is posted with its menu as token. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final List<ShownMenu> showingMenus = new ArrayList<ShownMenu>();
    /** True while a deeper menu is closed for a hover, so it closes without animation. */
    public boolean shouldCloseImmediately;
}
