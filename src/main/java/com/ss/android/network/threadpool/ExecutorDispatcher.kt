package com.ss.android.network.threadpool

import java.util.concurrent.ExecutorService
import java.util.concurrent.RejectedExecutionException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel

class ExecutorDispatcher(val executor: ExecutorService) : CoroutineDispatcher() {
    /**
     * Executes the block in the executor.
     */
    override fun dispatch(context: CoroutineContext, block: Runnable) {
        // Rejection is caught so a shut-down or full executor does not throw into the caller;
        // the coroutine is then cancelled and the block is run on Dispatchers.IO.
        try {
            executor.execute(block)
        } catch (e: RejectedExecutionException) {
            // a rejected block cancels its job and still runs so the coroutine completes
            context.cancel(CancellationException("The task was rejected", e))
            Dispatchers.IO.dispatch(context, block)
        }

    }
}
