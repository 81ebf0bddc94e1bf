package debug;

import android.util.Log;

/** Writes debug text to the log under the tag "DebugLogger"; null is written as "null". */
public final class DebugLogger {

    public static void log(CharSequence text) {
        Log.d("DebugLogger", String.valueOf(text));
    }
}
