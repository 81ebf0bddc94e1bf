package cn.talbero.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.DensityUtils;

public class AtmSwipeRefreshLayout extends SwipeRefreshLayout {
    public ListView listView;
    
    public AtmSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Only intercept touches while the list is scrolled to its top
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // An empty list counts as at the top. Otherwise the first item must be the visible one,
        // with its top exactly 0. listView must be set first, or this throws.
        boolean listAtTop = this.listView.getChildCount() == 0
                || this.listView.getFirstVisiblePosition() == 0 && this.listView.getChildAt(0).getTop() == 0;
        return listAtTop ? super.onInterceptTouchEvent(ev) : false;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public final void showRefreshing(final Activity activity) {
        WindowManager wm = activity.getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // The indicator starts 50 dp above the view and ends at one ninth of the screen height.
        // For example, a 1920 px tall screen gives an end of 213 px.
        int start = -DensityUtils.dpToPx(activity, 50.0f);
        int end = size.y / 9;
        this.setProgressViewOffset(false, start, end);
        this.setRefreshing(true);
    }
}
