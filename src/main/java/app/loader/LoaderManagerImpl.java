/*
 * Manages loaders for a lifecycle owner. Its loader state lives in a LoaderViewModel taken from
 * the owner's ViewModelStore, so the state follows that store's lifetime rather than this
 * object's. dump prints a "Loaders:" header only when loaders are registered. toString builds a
 * label from identity hashes of the manager and its owner.
 */
package app.loader;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;

import app.compat.NullCheckUtils;

import java.io.PrintWriter;

public final class LoaderManagerImpl extends LoaderManagerFactory {
    public final LifecycleOwner owner;
    public final LoaderViewModel viewModel;

    public LoaderManagerImpl(LifecycleOwner lifecycleOwner, ViewModelStore viewModelStore) {
        this.owner = lifecycleOwner;
        // ViewModelProvider returns the instance already in the store if there is one, so managers
        // created for the same store share loaderInfos.
        this.viewModel = new ViewModelProvider(viewModelStore, LoaderViewModel.factory).get(LoaderViewModel.class);
    }

    public final void dump(String str, PrintWriter printWriter) {
        SparseArrayCompat loaderInfoList = this.viewModel.loaderInfos;
        if (loaderInfoList.size() > 0) {
            printWriter.print(str);
            printWriter.println("Loaders:");
            if (loaderInfoList.size() > 0) {
                NullCheckUtils.assertNullObject(loaderInfoList.valueAt(0));
                printWriter.print(str);
                printWriter.print("  #");
                printWriter.print(loaderInfoList.keyAt(0));
                printWriter.print(": ");
                throw null;
            }
        }
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(128);
        sb.append("LoaderManager{");
        // The identity hash in hex tells instances apart even if equals or hashCode are
        // overridden.
        sb.append(Integer.toHexString(System.identityHashCode(this)));
        sb.append(" in ");
        LifecycleOwner owner = this.owner;
        String obj;
        // A null owner is rendered as the text "null" instead of a class name and hash.
        if (owner == null) {
            obj = "null";
        } else {
            String simpleName = owner.getClass().getSimpleName();
            // Anonymous classes have an empty simple name. In that case the full name is cut after
            // its last dot, so a.b.Outer$1 becomes Outer$1.
            if (simpleName.length() <= 0) {
                simpleName = owner.getClass().getName();
                int lastIndexOf = simpleName.lastIndexOf('.');
                if (lastIndexOf > 0) {
                    simpleName = simpleName.substring(lastIndexOf + 1);
                }
            }
            sb.append(simpleName);
            sb.append('{');
            obj = Integer.toHexString(System.identityHashCode(owner));
        }
        return NullCheckUtils.appendTwo(sb, obj, "}}");
    }
}
