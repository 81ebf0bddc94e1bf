package app.compat;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.ListView;

import app.apptimer.MultiTaskRunnable;

// Stands for appcompat's DropDownListView (package-private there): a list whose hover exit is
// resolved one step later by MultiTaskRunnable 3, held in l while pending.
public class DropDownListView extends ListView {
    public Runnable l;

    public DropDownListView(Context context) {
        super(context);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_HOVER_EXIT && l == null) {
            l = new MultiTaskRunnable(3, this);
            post(l);
        }
        return super.onHoverEvent(event);
    }

    @Override
    public void drawableStateChanged() {
        super.drawableStateChanged();
    }
}
