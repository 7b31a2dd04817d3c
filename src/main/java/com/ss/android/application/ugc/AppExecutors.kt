/*
 * Holds three executors for disk, network and main-thread work; the first two wrap coroutine
 * dispatchers from the shared thread pools and the third posts to the main looper.
 */
package com.ss.android.application.ugc

import android.os.Handler
import android.os.Looper
import com.ss.android.network.threadpool.ThreadPools
import com.ss.android.utils.thread.executor.ThreadExecutors
import java.util.concurrent.Executor
import kotlinx.coroutines.asExecutor

open class AppExecutors constructor(
    private val diskIO: Executor = ThreadPools.getCommonDispatcher().asExecutor(),
    private val networkIO: Executor = ThreadPools.getApiDispatcher().asExecutor(),
    private val mainThread: Executor = MainThreadExecutor()
) : ThreadExecutors {
    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // post queues the runnable for a later turn of the main loop even when the caller is
            // already on the main thread.
            mainThreadHandler.post(command)
        }
    }
}
