package app.compat2;

import android.graphics.Typeface;

/**
 * A task handed to another thread, by kind: 0 runs a SerialExecutor's task and then starts its next
 * one; 1 sets a ToolbarController's typeface on the main thread.
 */
public final class TaskRunnable implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public TaskRunnable(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                try {
                    ((Runnable) arg).run();
                } finally {
                    ((SerialExecutor) owner).scheduleNext();
                }
                break;
            default:
                ((ToolbarController) owner).setTypeface((Typeface) arg);
                break;
        }
    }
}
