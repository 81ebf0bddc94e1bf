// Stand-in for MPAndroidChart's ObjectPool (MPAndroidChart is not served): hands out recycled
// objects, making a new one with create() when none is free.
package com.github.mikephil.charting.utils;

import java.util.ArrayList;

public abstract class ObjectPool<T> {

    private final ArrayList<T> free = new ArrayList<>();

    public synchronized T get() {
        if (free.isEmpty()) {
            return create();
        }
        return free.remove(free.size() - 1);
    }

    public synchronized void recycle(T object) {
        free.add(object);
    }

    protected abstract T create();
}
