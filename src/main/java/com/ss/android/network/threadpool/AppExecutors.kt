package com.ss.android.network.threadpool

import rx.Scheduler

/** The RxJava scheduler for disk and other slow work. */
object AppExecutors {
    @JvmStatic
    fun ioScheduler(): Scheduler = ThreadPools2.ioScheduler()
}
