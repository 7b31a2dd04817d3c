package com.ss.android.network.threadpool

import rx.Scheduler

/** Runs work on the app's pools: the common one, or the background one for low priority. */
object ThreadPoolUtils {
    @JvmStatic
    fun execute(task: Runnable) = ThreadPools2.execute(task)

    @JvmStatic
    fun executeLowPriority(task: Runnable) = ThreadPools2.runBackground(task)

    @JvmStatic
    fun getScheduler(): Scheduler = ThreadPools2.getScheduler()
}
