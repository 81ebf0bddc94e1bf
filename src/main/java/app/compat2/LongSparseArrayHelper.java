/*
 * Static helper that empties the LongSparseArray it is given.
 */
package app.compat2;

import android.util.LongSparseArray;

public abstract class LongSparseArrayHelper {
    public static void clear(LongSparseArray longSparseArray) {
        longSparseArray.clear();
    }
}
