package com.ss.android.utils.app;

/**
 * Holds one lazily made instance: the first {@link #get()} calls {@link #create()}, every later one
 * returns that instance. Safe to call from several threads.
 */
public abstract class Singleton<T> {
    private volatile T instance;

    protected abstract T create();

    public final T get() {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = create();
                    instance = result;
                }
            }
        }
        return result;
    }
}
