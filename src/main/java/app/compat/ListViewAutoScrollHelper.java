package app.compat;

import android.widget.ListView;

// Stands for core's ListViewAutoScrollHelper (its scroll state is package-private): scrolls list q
// by the ramp a while o is set; MultiTaskRunnable 5 is one step. m restarts the ramp, n sends one
// cancel to c before scrolling.
public class ListViewAutoScrollHelper {
    public final ClampedScroller a = new ClampedScroller();
    public final ListView c;
    public final ListView q;
    public boolean m;
    public boolean n;
    public boolean o;

    public ListViewAutoScrollHelper(ListView list) {
        c = list;
        q = list;
    }

    /** Whether there is something to scroll: a velocity is set and the list can move that way. */
    public boolean f() {
        return a.d != 0.0F && q.canScrollList(a.d > 0.0F ? 1 : -1);
    }
}
