package app.apptimer;

import java.util.concurrent.CountDownLatch;

// A runnable; kind 7 (posted by MultiTaskRunnable 16 to the crop screen's main-thread handler)
// releases latch once the main thread has reached it, so the crop job goes on after pending UI work.
public class LatchRelease implements Runnable {
    public final Object owner;
    public final int kind;
    public final CountDownLatch latch;

    public LatchRelease(Object owner, int kind, CountDownLatch latch) {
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
