package app.compat;

import android.view.Gravity;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.drawerlayout.widget.DrawerLayout;

// Stands for DrawerLayout.ViewDragCallback (private there) as far as its peek (MultiTaskRunnable 7)
// goes: K the drag helper of the edge with absolute gravity J of drawer layout M; c the drawer set
// peeking, r whether the children's touches were cancelled.
public class ViewDragCallback {
    public final ViewDragHelper K;
    public final int J;
    public final DrawerLayout M;
    public View c;
    public boolean r;

    public ViewDragCallback(ViewDragHelper helper, int absGravity, DrawerLayout layout) {
        K = helper;
        J = absGravity;
        M = layout;
    }

    /** The drawer child of M whose absolute horizontal gravity is gravity, or null. */
    public View e(int gravity) {
        final int direction = ViewCompat.getLayoutDirection(M);
        for (int i = 0; i < M.getChildCount(); i++) {
            final View child = M.getChildAt(i);
            if (child.getLayoutParams() instanceof DrawerLayout.LayoutParams) {
                final int childGravity = GravityCompat.getAbsoluteGravity(
                        ((DrawerLayout.LayoutParams) child.getLayoutParams()).gravity, direction);
                if ((childGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == gravity) {
                    return child;
                }
            }
        }
        return null;
    }
}
