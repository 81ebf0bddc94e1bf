package loader;

import app.wrapper.TaggedWrapper;

/** Hands a failed request's code to its callback on the thread that runs it. */
public final class FailureTask implements Runnable {
    public final Object source;
    public final TaggedWrapper callback;
    public final int code;
    public final int kind;

    public FailureTask(Object source, TaggedWrapper callback, int code, int kind) {
        this.source = source;
        this.callback = callback;
        this.code = code;
        this.kind = kind;
    }

    @Override
    public void run() {
        callback.onFailure(String.valueOf(code));
    }
}
