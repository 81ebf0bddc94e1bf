package app.loader;

import androidx.lifecycle.p0_2;

import app.collection.LoaderInfoList;
import app.compat.NullCheckUtils;
import app.factory.LoaderFactory;

public final class LoaderViewModel extends p0_2 {
    public static final LoaderFactory factory = new LoaderFactory(1);
    public final LoaderInfoList loaderInfos = new LoaderInfoList();

    @Override
    public final void b() {
        LoaderInfoList loaderInfoList = this.loaderInfos;
        int size = loaderInfoList.size;
        // With any entry present this method never returns normally. So the clearing loop below
        // only runs with size 0.
        if (size > 0) {
            NullCheckUtils.assertNullObject(loaderInfoList.values[0]);
            throw null;
        }
        Object[] objArr = loaderInfoList.values;
        for (int i = 0; i < size; i++) {
            objArr[i] = null;
        }
        // Resetting size leaves the list empty for any later use.
        loaderInfoList.size = 0;
    }
}
