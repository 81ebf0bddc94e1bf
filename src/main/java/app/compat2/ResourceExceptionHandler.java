/*
 * Wraps another uncaught-exception handler and passes every exception on to it. A
 * Resources.NotFoundException whose message mentions a drawable is first rebuilt with an extra
 * hint about vector resources, keeping the original cause and stack trace.
 */
package app.compat2;

import android.content.res.Resources;

public final class ResourceExceptionHandler implements Thread.UncaughtExceptionHandler {
    public final Thread.UncaughtExceptionHandler mHandler;

    public ResourceExceptionHandler(Thread.UncaughtExceptionHandler uncaughtExceptionHandler) {
        this.mHandler = uncaughtExceptionHandler;
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        String message;
        boolean z;
        // The check is case-sensitive for these two spellings; an exception with a null message is
        // passed through unchanged.
        if (th instanceof Resources.NotFoundException && (message = th.getMessage()) != null
                && (message.contains("drawable") || message.contains("Drawable"))) {
            z = true;
        } else {
            z = false;
        }
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.mHandler;
        if (z) {
            Resources.NotFoundException notFoundException = new Resources.NotFoundException(th.getMessage() + ". If the resource you are trying to use is a vector resource, you may be referencing it in an unsupported way. See AppCompatDelegate.setCompatVectorFromResourcesEnabled() for more info.");
            notFoundException.initCause(th.getCause());
            // Copying the cause and the trace makes the rebuilt exception report the original
            // failure site.
            notFoundException.setStackTrace(th.getStackTrace());
            uncaughtExceptionHandler.uncaughtException(thread, notFoundException);
        } else {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        }
    }
}
