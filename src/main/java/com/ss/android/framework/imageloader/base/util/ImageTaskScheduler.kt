package com.ss.android.framework.imageloader.base.util

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.ExecutorService

/**
 * Where the image loader's work runs: loads start on the main thread, background work (reports)
 * on the loader's background pool.
 */
object ImageTaskScheduler {

    val instance: ImageTaskScheduler
        get() = this

    @JvmStatic
    val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    var workerDispatcher: CoroutineDispatcher = Dispatchers.Default
        private set

    fun setExecutor(executor: ExecutorService) {
        workerDispatcher = executor.asCoroutineDispatcher()
    }
}
