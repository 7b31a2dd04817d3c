package com.ss.android.utils.async

import android.os.AsyncTask

/**
 * Runs AsyncTasks on the shared thread pool, so that one slow task does not hold up the others as
 * on the default serial executor.
 */
object AsyncTaskUtils {
    @JvmStatic
    fun <Params, Progress, Result> execute(
        task: AsyncTask<Params, Progress, Result>,
        vararg params: Params
    ): AsyncTask<Params, Progress, Result> = task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *params)
}
