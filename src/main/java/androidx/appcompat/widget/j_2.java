package androidx.appcompat.widget;

import java.util.concurrent.CountDownLatch;

// A merged runnable; kind 7 (posted by MultiTaskRunnable 16 to the crop screen's main-thread handler)
// releases latch once the main thread has reached it, so the crop job goes on after pending UI work.
public class j_2 implements Runnable {
    public final Object owner;
    public final int kind;
    public final CountDownLatch latch;

    public j_2(Object owner, int kind, CountDownLatch latch) {
        this.owner = owner;
        this.kind = kind;
        this.latch = latch;
    }

    @Override
    public void run() {
        if (kind == 7) {
            latch.countDown();
        }
    }
}
