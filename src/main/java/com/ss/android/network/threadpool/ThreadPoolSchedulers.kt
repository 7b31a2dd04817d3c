package com.ss.android.network.threadpool

import rx.Scheduler

/** RxJava schedulers on the app's pools. */
object ThreadPoolSchedulers {
    @JvmStatic
    fun ioScheduler(): Scheduler = ThreadPools2.ioScheduler()

    @JvmStatic
    fun defaultScheduler(): Scheduler = ThreadPools2.getScheduler()
}
