/*
 * Moves the floating monitor with the finger and remembers its spot for each app. Every event
 * stores the raw screen point on the FloatingMonitorView, and DOWN also records where inside the
 * view the finger landed. MOVE and UP reposition the view through updatePosition, and UP then
 * writes the window's x and y to the floating table.
 */
package app.apptimer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import app.storage.StatStore;

/**
 * Drags the floating timer (kind 1, target the FloatingMonitorView) and, when the finger lifts,
 * saves where it stands for the current app into the floating table.
 */
public final class FloatDragListener implements View.OnTouchListener {
    public final int kind;
    public final Object target;

    public FloatDragListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        FloatingMonitorView monitor = (FloatingMonitorView) target;
        monitor.rawX = event.getRawX();
        monitor.rawY = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                monitor.offsetX = event.getX();
                monitor.offsetY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                FloatingMonitorView.updatePosition(monitor);
                break;
            case MotionEvent.ACTION_UP:
                FloatingMonitorView.updatePosition(monitor);
                savePosition(monitor);
                break;
        }
        // Returning true consumes every event, so the MOVE and UP events of the gesture keep
        // arriving here.
        return true;
    }

    private static void savePosition(FloatingMonitorView monitor) {
        // Without a current app package there is no row key, so nothing is saved.
        if (monitor.currentAppPackage == null) {
            return;
        }
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) monitor.floatView.getLayoutParams();
        StatStore store = new StatStore(monitor.context, 0);
        SQLiteDatabase db = store.helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("package", monitor.currentAppPackage);
        values.put("x", params.x);
        values.put("y", params.y);
        // If the insert hits a conflict it is skipped, and the update that follows then sets x and
        // y on this package's row.
        db.insertWithOnConflict("floating", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        db.update("floating", values, "package=?", new String[]{monitor.currentAppPackage});
        store.close();
    }
}
