package com.ss.android.framework.task.loader;

/**
 * The {@link com.ss.android.framework.async.loader.ParamLoader} under the name that the feed's
 * prefetcher imports.
 */
public class ParamLoader<K, P, E1, E2, R> extends com.ss.android.framework.async.loader.ParamLoader<K, P, E1, E2, R> {

    public ParamLoader(Callback<K, P, E1, E2, R> callback) {
        super(callback);
    }

    public ParamLoader(int maxPending, int maxRunning, Callback<K, P, E1, E2, R> callback) {
        super(maxPending, maxRunning, callback);
    }
}
