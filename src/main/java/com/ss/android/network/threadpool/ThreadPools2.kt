/*
 * Each member forwards to an SSThreadPoolProvider pool or to one of two lazily made Handlers, and
 * many names are aliases of the same target. execute, submit and runAsync use the common pool.
 * runBackground and runInBackground use the background pool, and runIO uses the immediate pool.
 * The Rx schedulers wrap these same executors, so Rx work shares threads and queues with direct
 * execute calls.
 */
package com.ss.android.network.threadpool

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Future
import rx.Scheduler
import rx.schedulers.Schedulers

/**
 * Thread pools for Java callers and RxJava: runs a task on a pool, gives the pools as executors
 * and as RxJava schedulers, and gives Handlers on the main thread and on a background thread.
 * The pools are those of [SSThreadPoolProvider].
 */
object ThreadPools2 {

    /**
     * executor, defaultExecutor and DEFAULT_EXECUTOR are one common-pool instance; shutting one
     * down shuts down all three.
     */
    @JvmField
    val executor: ExecutorService = SSThreadPoolProvider.COMMON_EXECUTOR

    @JvmField
    val defaultExecutor: ExecutorService = SSThreadPoolProvider.COMMON_EXECUTOR

    @JvmField
    val DEFAULT_EXECUTOR: ExecutorService = SSThreadPoolProvider.COMMON_EXECUTOR

    @JvmField
    val backgroundExecutor: ExecutorService = SSThreadPoolProvider.BACKGROUND_EXECUTOR

    /** The image loader's pools: fetching from the network, disk caching, decoding. */
    @JvmField
    val networkExecutor: ExecutorService = SSThreadPoolProvider.API_EXECUTOR

    /**
     * Disk work shares the background pool's two threads with runBackground and the io scheduler.
     */
    @JvmField
    val diskExecutor: ExecutorService = SSThreadPoolProvider.BACKGROUND_EXECUTOR

    @JvmField
    val decodeExecutor: ExecutorService = SSThreadPoolProvider.COMMON_EXECUTOR

    private val mainLooperHandler by lazy { Handler(Looper.getMainLooper()) }

    /**
     * The thread starts on the first getBackgroundHandler call and is never quit here, so it lives
     * as long as the process. Its tasks run one at a time, in the order they were posted.
     */
    private val backgroundLooperHandler: Handler by lazy {
        val thread = HandlerThread("ThreadPools2-background", android.os.Process.THREAD_PRIORITY_BACKGROUND)
        thread.start()
        Handler(thread.looper)
    }

    /**
     * Each scheduler is made once, on first use. ioScheduler, io, backgroundScheduler,
     * statisticScheduler and the other io getters all return this one.
     */
    private val ioRxScheduler: Scheduler by lazy { Schedulers.from(SSThreadPoolProvider.BACKGROUND_EXECUTOR) }
    private val apiRxScheduler: Scheduler by lazy { Schedulers.from(SSThreadPoolProvider.API_EXECUTOR) }
    private val commonRxScheduler: Scheduler by lazy { Schedulers.from(SSThreadPoolProvider.COMMON_EXECUTOR) }

    @JvmStatic
    fun execute(task: Runnable) = SSThreadPoolProvider.COMMON_EXECUTOR.execute(task)

    @JvmStatic
    fun submit(task: Runnable): Future<*> = SSThreadPoolProvider.COMMON_EXECUTOR.submit(task)

    @JvmStatic
    fun runAsync(task: Runnable) = execute(task)

    @JvmStatic
    fun runBackground(task: Runnable) = SSThreadPoolProvider.BACKGROUND_EXECUTOR.execute(task)

    @JvmStatic
    fun runInBackground(task: Runnable) = runBackground(task)

    /**
     * runIO uses the immediate pool, not the io scheduler's background pool: each task starts at
     * once on an idle or new thread instead of waiting in a queue.
     */
    @JvmStatic
    fun runIO(task: Runnable) = SSThreadPoolProvider.IMMEDIATE_EXECUTOR.execute(task)

    /** Runs the task on the main thread, later (after the caller's work) even when called there. */
    @JvmStatic
    fun dispatch(task: Runnable) {
        mainLooperHandler.post(task)
    }

    @JvmStatic
    fun getExecutor(): ExecutorService = executor

    /**
     * This is the same object as getExecutor, typed only as Executor.
     */
    @JvmStatic
    fun getDefaultExecutor(): Executor = defaultExecutor

    @JvmStatic
    fun getHandler(): Handler = mainLooperHandler

    @JvmStatic
    fun getMainHandler(): Handler = mainLooperHandler

    @JvmStatic
    fun getBackgroundHandler(): Handler = backgroundLooperHandler

    @JvmStatic
    fun ioScheduler(): Scheduler = ioRxScheduler

    @JvmStatic
    fun getIoScheduler(): Scheduler = ioRxScheduler

    @JvmStatic
    fun getIOScheduler(): Scheduler = ioRxScheduler

    @JvmStatic
    fun io(): Scheduler = ioRxScheduler

    @JvmStatic
    fun backgroundScheduler(): Scheduler = ioRxScheduler

    @JvmStatic
    fun getBackgroundScheduler(): Scheduler = ioRxScheduler

    @JvmStatic
    fun statisticScheduler(): Scheduler = ioRxScheduler

    @JvmStatic
    fun networkScheduler(): Scheduler = apiRxScheduler

    @JvmStatic
    fun getNetworkScheduler(): Scheduler = apiRxScheduler

    @JvmStatic
    fun getApiScheduler(): Scheduler = apiRxScheduler

    @JvmStatic
    fun getScheduler(): Scheduler = commonRxScheduler

    @JvmStatic
    fun rxScheduler(): Scheduler = commonRxScheduler
}
