// Stand-in for the common utility library's concurrent.AsyncTaskUtils (not served by any
// registry): runs an AsyncTask on the thread-pool executor.
package com.bytedance.common.utility.concurrent;

import android.os.AsyncTask;

public class AsyncTaskUtils {
    @SafeVarargs
    public static <P, G, R> void executeAsyncTask(AsyncTask<P, G, R> task, P... params) {
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }
}
