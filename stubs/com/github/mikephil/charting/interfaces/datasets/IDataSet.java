// Stand-in for MPAndroidChart's IDataSet (MPAndroidChart is not served): a data set's entries by
// index.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {

    int getEntryCount();

    T getEntryForIndex(int index);
}
