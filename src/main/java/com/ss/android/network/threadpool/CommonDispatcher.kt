package com.ss.android.network.threadpool

import kotlinx.coroutines.CoroutineDispatcher

/** The coroutine dispatcher of everyday work: [ThreadPools.commonDispatcher]. */
object CommonDispatcher {
    @JvmStatic
    fun get(): CoroutineDispatcher = ThreadPools.commonDispatcher
}
