package loader;

import app.wrapper.TaggedWrapper;

/** Hands a successful request's value to its callback on the thread that runs it. */
public final class Task implements Runnable {
    public final Object source;
    public final TaggedWrapper callback;
    public final Object value;
    public final int kind;

    public Task(Object source, TaggedWrapper callback, Object value, int kind) {
        this.source = source;
        this.callback = callback;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onSuccess(value);
    }
}
