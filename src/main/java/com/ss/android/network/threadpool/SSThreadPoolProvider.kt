package com.ss.android.network.threadpool

import java.util.concurrent.ExecutorService
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

/**
 * The app's thread pools. Their threads are daemons named after the pool, so a pool never keeps
 * the process alive.
 * - API_EXECUTOR: network requests, up to 16 at once;
 * - BACKGROUND_EXECUTOR: low-priority work, a few threads and a queue;
 * - IMMEDIATE_EXECUTOR: short work that must not wait in a queue, a new thread when all are busy;
 * - COMMON_EXECUTOR: everyday work, one thread a core (at least 2) and a queue.
 */
object SSThreadPoolProvider {

    private val cores = Runtime.getRuntime().availableProcessors().coerceAtLeast(2)

    @JvmField
    val API_EXECUTOR: ExecutorService = queued("api", 16, android.os.Process.THREAD_PRIORITY_DEFAULT)

    @JvmField
    val BACKGROUND_EXECUTOR: ExecutorService = queued("background", 2, android.os.Process.THREAD_PRIORITY_BACKGROUND)

    @JvmField
    val IMMEDIATE_EXECUTOR: ExecutorService = pool("immediate", 0, Int.MAX_VALUE)

    @JvmField
    val COMMON_EXECUTOR: ExecutorService = queued("common", cores, android.os.Process.THREAD_PRIORITY_DEFAULT)

    @JvmStatic
    fun getCommonExecutor(): ExecutorService = COMMON_EXECUTOR

    /** Grows from [core] to [max] threads, a new one for each task that finds all busy. */
    private fun pool(name: String, core: Int, max: Int): ExecutorService =
        ThreadPoolExecutor(core, max, 30, TimeUnit.SECONDS, SynchronousQueue(),
            factory(name, android.os.Process.THREAD_PRIORITY_DEFAULT))

    /** [size] threads that take tasks in turn from an unbounded queue. */
    private fun queued(name: String, size: Int, priority: Int): ExecutorService =
        ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS, LinkedBlockingQueue(),
            factory(name, priority)).apply { allowCoreThreadTimeOut(true) }

    private fun factory(name: String, priority: Int): ThreadFactory {
        val count = AtomicInteger()
        return ThreadFactory { runnable ->
            Thread({
                android.os.Process.setThreadPriority(priority)
                runnable.run()
            }, "$name-${count.incrementAndGet()}").apply { isDaemon = true }
        }
    }
}
