/*
 * Executor that starts a new thread for every task, with no pooling or queueing.
 */
package app.compat2;

import java.util.concurrent.Executor;

public final class ThreadPerTaskExecutor implements Executor {
    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        new Thread(runnable).start();
    }
}
