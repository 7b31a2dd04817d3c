package com.ss.android.network.threadpool

import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineDispatcher

class ExecutorDispatcher(val executor: ExecutorService) : CoroutineDispatcher() {
    /**
     * Executes the block in the executor.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // Rejection is swallowed so a shut-down or full executor does not throw into the caller;
        // that block then never runs.
        try {
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            // a rejected block is dropped
        }

    }
}
