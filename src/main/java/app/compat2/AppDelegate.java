/*
 * Abstract base for a per-screen UI delegate. Subclasses supply content-view, window-feature,
 * title and night-mode handling. The class also keeps process-wide static state: a registry of
 * live delegates guarded by its own lock, a lazily read flag from a holder service's manifest
 * meta-data, and a serial executor.
 */
package app.compat2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.Iterator;

import androidx.collection.ArraySet;
import androidx.core.os.LocaleListCompat;

public abstract class AppDelegate {
    /**
     * Entries are WeakReference objects, as removeDelegate casts them, so the set does not keep
     * delegates alive; access it only while holding activeDelegatesLock.
     */
    public static final ArraySet activeDelegates = new ArraySet(0);
    public static final Object activeDelegatesLock = new Object();
    public static boolean localeChecked = false;
    public static final Object localeLock = new Object();
    /**
     * Tasks given to this executor run one after another, each on a freshly started thread.
     */
    public static final SerialExecutor executor = new SerialExecutor(new ThreadPerTaskExecutor());

    public abstract void addContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void detachContentView(View view);

    public abstract void installViewFactory();

    public abstract void onPostCreate();

    public abstract void onStart();

    public abstract boolean requestFeature(int i);

    public abstract void setContentView(View view, ViewGroup.LayoutParams layoutParams);

    public abstract void setLocalNightMode(int i);

    public abstract void setTitle(CharSequence charSequence);

    /**
     * Null means the manifest has not been read yet; readAutoStoreLocales replaces it with a
     * Boolean on first call.
     */
    public static Boolean autoStoreLocales = null;
    public static LocaleListCompat requestedLocales = null;
    public static LocaleListCompat appLocales = null;
    public static final int defaultNightMode = -100;

    /**
     * Reads the meta-data of the LocalesHolderService component once and caches the outcome, so
     * later calls skip the PackageManager lookup.
     */
    public static boolean readAutoStoreLocales(Context context) {
        if (autoStoreLocales == null) {
            try {
                // 0x80 is GET_META_DATA; 640 is 0x280, adding 0x200, the same bit as
                // MATCH_DISABLED_COMPONENTS, so both branches pass the same flags and a disabled
                // holder service is still found.
                int flags = Build.VERSION.SDK_INT >= 24 ? PackageManager.MATCH_DISABLED_COMPONENTS | 0x80 : 640;
                Bundle bundle = context.getPackageManager().getServiceInfo(new ComponentName(context, LocalesHolderService.class), flags).metaData;
                // A holder declared without meta-data caches false too.
                autoStoreLocales = Boolean.FALSE;
                if (bundle != null) {
                    // Bundle.getBoolean yields false when the key is absent, so only an explicit
                    // true enables the flag.
                    autoStoreLocales = bundle.getBoolean("autoStoreLocales");
                }
            } catch (PackageManager.NameNotFoundException unused) {
                // A service not declared in the manifest is treated as false and cached, so it is
                // not looked up again.
                autoStoreLocales = Boolean.FALSE;
            }
        }
        return autoStoreLocales;
    }

    /**
     * Besides dropping the given delegate, this also prunes any entry whose referent has already
     * been garbage collected.
     */
    public static void removeDelegate(AppDelegate appDelegate) {
        synchronized (activeDelegatesLock) {
            Iterator it = activeDelegates.iterator();
            while (it.hasNext()) {
                AppDelegate appDelegate2 = (AppDelegate) ((WeakReference) it.next()).get();
                if (appDelegate2 == appDelegate || appDelegate2 == null) {
                    it.remove();
                }
            }
        }
    }
}
