/*
 * Runs submitted tasks one at a time in submission order on top of another executor. Each task is
 * wrapped in a TaskRunnable and queued. scheduleNext takes the queue head, records it as active
 * and hands it off; when the queue is empty, active becomes null.
 */
package app.compat2;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {
    public Runnable active;
    public final Executor executor;
    public final Object lock = new Object();
    public final ArrayDeque tasks = new ArrayDeque();

    public SerialExecutor(ThreadPerTaskExecutor executor) {
        this.executor = executor;
    }

    public final void scheduleNext() {
        synchronized (this.lock) {
            Runnable runnable = (Runnable) this.tasks.poll();
            this.active = runnable;
            if (runnable != null) {
                this.executor.execute(runnable);
            }
        }
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        synchronized (this.lock) {
            this.tasks.add(new TaskRunnable(this, 0, runnable));
            // A task starts at once only when nothing is active; otherwise it waits in the queue.
            if (this.active == null) {
                scheduleNext();
            }
        }
    }
}
