/*
 * Static helpers fall into four groups. String builders concatenate their arguments. Assertions
 * throw ClassCastException for any non-null argument. A scale-and-offset formula maps a float.
 * Null-guarded methods call toString, or e() for one type, and discard the result. One further
 * helper returns a single-element iterator. None of the helpers keeps any state, so each call
 * depends only on its arguments.
 */
package app.compat;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Messenger;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.u1_2;
import androidx.fragment.app.v1_2;
import androidx.fragment.app.w1_2;

import com.umeng.commonsdk.debug.UMLogUtils;

import events.EventHandler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.android.AndroidExceptionPreHandler;

public abstract class NullCheckUtils {

    /**
     * This method returns normally only when callback is null.
     */
    public static void assertNullRef(EventHandler callback) {
        if (callback != null) throw new ClassCastException();
    }

    public static String concat(String first, String second) {
        // String concatenation turns a null operand into "null" instead of failing.
        return first + second;
    }

    public static void assertNullParcelable(Parcelable parcelable) {
        if (parcelable != null) throw new ClassCastException();
    }

    public static void assertNullObject(Object obj) {
        if (obj != null) throw new ClassCastException();
    }

    /**
     * Example: value 10, offset 2, factor 0.5 and base 1 give (10 - 2) * 0.5 + 1 = 5.
     */
    public static float scaleAndOffset(float value, float offset, float factor, float base) {
        return (value - offset) * factor + base;
    }

    public static String appendInt(String prefix, int value) {
        // A null prefix throws NullPointerException from the StringBuilder constructor. Example:
        // "id" and 42 give "id42".
        return new StringBuilder(prefix).append(value).toString();
    }

    public static String appendFragment(String prefix, Fragment fragment, String suffix) {
        // The fragment contributes its toString text, and a null fragment is written as "null".
        return new StringBuilder(prefix).append(fragment).append(suffix).toString();
    }

    public static String appendString(String prefix, String suffix) {
        return new StringBuilder(prefix).append(suffix).toString();
    }

    public static String concatThree(String prefix, String middle, String suffix) {
        return new StringBuilder(prefix).append(middle).append(suffix).toString();
    }

    public static String appendUrl(String prefix, StringBuilder builder) {
        // Mutates the caller's builder. The text that makeUrl returns is appended after whatever
        // the builder already holds, and the builder keeps it after the method returns.
        builder.append(UMLogUtils.makeUrl(prefix));
        return builder.toString();
    }

    public static String appendTwo(StringBuilder builder, String prefix, String suffix) {
        // The caller's builder keeps both appended parts after the method returns.
        builder.append(prefix);
        builder.append(suffix);
        return builder.toString();
    }

    public static Iterator serviceIterator() {
        try {
            // The iterator yields exactly one newly created AndroidExceptionPreHandler.
            return Arrays.asList(new AndroidExceptionPreHandler()).iterator();
        } catch (Throwable t) {
            // Any failure while building the element is rethrown as ServiceConfigurationError,
            // with the original message and cause kept.
            throw new ServiceConfigurationError(t.getMessage(), t);
        }
    }

    /**
     * This and the log methods below call toString only on a non-null argument and discard the
     * result. A null argument makes the call a no-op.
     */
    public static void logDialog(Dialog dialog) {
        if (dialog != null) {
            dialog.toString();
        }
    }

    public static void logComponentName(ComponentName componentName) {
        if (componentName != null) {
            componentName.toString();
        }
    }

    public static void logContext(Context context) {
        if (context != null) {
            context.toString();
        }
    }

    public static void logUri(Uri uri) {
        if (uri != null) {
            uri.toString();
        }
    }

    public static void logBundle(Bundle bundle) {
        if (bundle != null) {
            bundle.toString();
        }
    }

    public static void logBinder(IBinder binder) {
        if (binder != null) {
            binder.toString();
        }
    }

    public static void logMessenger(Messenger messenger) {
        if (messenger != null) {
            messenger.toString();
        }
    }

    public static void logParcelable(Parcelable parcelable) {
        if (parcelable != null) {
            parcelable.toString();
        }
    }

    public static void logConnectionCallback(MediaBrowserCompat.ConnectionCallback callback) {
        if (callback != null) {
            callback.toString();
        }
    }

    public static void logView(View view) {
        if (view != null) {
            view.toString();
        }
    }

    public static void logViewGroup(ViewGroup viewGroup) {
        if (viewGroup != null) {
            viewGroup.toString();
        }
    }

    public static void logFragment(Fragment fragment) {
        if (fragment != null) {
            fragment.toString();
        }
    }

    public static void logTarget(u1_2 target) {
        if (target != null) {
            // Unlike its neighbours, this method calls e() instead of toString, still only for a
            // non-null target.
            target.e();
        }
    }

    public static void logRecord(v1_2 record) {
        if (record != null) {
            record.toString();
        }
    }

    public static void logItem(w1_2 item) {
        if (item != null) {
            item.toString();
        }
    }

    public static void logSerializable(Serializable serializable) {
        if (serializable != null) {
            serializable.toString();
        }
    }

    public static void logObject(Object obj) {
        if (obj != null) {
            obj.toString();
        }
    }

    public static void logList(ArrayList list) {
        if (list != null) {
            list.toString();
        }
    }
}
