/*
 * ViewModel holding loader entries keyed by int id in a SparseArrayCompat. ViewModelProvider
 * creates it through the shared static factory. onCleared is invoked when the owning
 * ViewModelStore is cleared.
 */
package app.loader;

import androidx.collection.SparseArrayCompat;
import androidx.lifecycle.ViewModel;

import app.compat.NullCheckUtils;
import app.factory.LoaderFactory;

public final class LoaderViewModel extends ViewModel {
    public static final LoaderFactory factory = new LoaderFactory(1);
    public final SparseArrayCompat loaderInfos = new SparseArrayCompat();

    @Override
    protected final void onCleared() {
        SparseArrayCompat loaderInfoList = this.loaderInfos;
        int size = loaderInfoList.size();
        if (size > 0) {
            NullCheckUtils.assertNullObject(loaderInfoList.valueAt(0));
            throw null;
        }
        for (int i = 0; i < size; i++) {
            loaderInfoList.setValueAt(i, null);
        }
        loaderInfoList.clear();
    }
}
