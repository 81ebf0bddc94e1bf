/*
 * Type 3 event carrying a stack trace. The first constructor uses AppKeyEvent's shared info and
 * error type 99. The second passes no info, uses error type 2 and keeps the given thread. fillJson
 * writes the trace and the type, and adds EventBuilder fields only for types 2 and 3. With a null
 * throwable the trace stays null and the type stays 0.
 */
package app.stats.event;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

import app.device.EventBuilder;
import app.util.JsonUtils;

public final class ErrorEvent extends BaseEvent
{

    public Thread thread;
    public int errorType;
    public String stackTrace;

    public ErrorEvent(Context context, int i, Throwable throwable)
    {
        super(context, i, AppKeyEvent.appKeyInfo);
        thread = null;
        if (throwable != null)
        {
            StringWriter stringwriter = new StringWriter();
            PrintWriter printwriter = new PrintWriter(stringwriter);
            // The full trace, including causes, is printed into a string buffer; closing the
            // writer afterwards does not affect the captured string.
            throwable.printStackTrace(printwriter);
            stackTrace = stringwriter.toString();
            errorType = 99;
            printwriter.close();
        }
    }

    public ErrorEvent(Context context, int i, Throwable throwable, Thread thread1)
    {
        super(context, i, null);
        thread = null;
        if (throwable != null)
        {
            StringWriter stringwriter = new StringWriter();
            PrintWriter printwriter = new PrintWriter(stringwriter);
            throwable.printStackTrace(printwriter);
            stackTrace = stringwriter.toString();
            errorType = 2;
            printwriter.close();
        }
        // Set only after the trace, so a null throwable still records the thread.
        thread = thread1;
    }

    @Override
    public final int getType()
    {
        return 3;
    }

    @Override
    public final void fillJson(JSONObject jsonobject)
        throws JSONException
    {
        JsonUtils.putString("er", jsonobject, stackTrace);
        jsonobject.put("ea", errorType);
        // Type 99 from the first constructor skips this, so those reports carry no thread or
        // EventBuilder fields.
        if (errorType == 2 || errorType == 3)
        {
            (new EventBuilder(context)).fillEvent(jsonobject, thread);
        }
    }
}
