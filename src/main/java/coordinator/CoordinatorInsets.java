package coordinator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.WindowInsetsCompat;

/** A coordinator layout with the window insets it saw last and whether it draws a status-bar background (the layout keeps both private). */
public class CoordinatorInsets {
    public final CoordinatorLayout layout;
    public WindowInsetsCompat lastInsets;
    public boolean drawStatusBarBackground;

    public CoordinatorInsets(CoordinatorLayout layout) {
        this.layout = layout;
    }
}
