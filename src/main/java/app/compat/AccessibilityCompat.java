/*
 * Marks the given view as an accessibility heading.
 */
package app.compat;

import android.view.View;

public abstract class AccessibilityCompat {
    public static void setAccessibilityHeading(View view) {
        view.setAccessibilityHeading(true);
    }
}
