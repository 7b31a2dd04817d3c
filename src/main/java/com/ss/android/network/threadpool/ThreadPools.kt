@file:JvmName("ThreadPools")

package com.ss.android.network.threadpool

import android.os.Handler
import android.os.Looper
import com.ss.android.framework.statistic.ThrowableReporter
import java.util.concurrent.Executors
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cg

/**
 * Each of these wraps an executor from SSThreadPoolProvider, so rejected work is dropped, not
 * thrown.
 */
val apiDispatcher = ExecutorDispatcher(SSThreadPoolProvider.API_EXECUTOR)
val backgroundDispatcher = ExecutorDispatcher(SSThreadPoolProvider.BACKGROUND_EXECUTOR)
val immediateDispatcher = ExecutorDispatcher(SSThreadPoolProvider.IMMEDIATE_EXECUTOR)
val commonDispatcher = ExecutorDispatcher(SSThreadPoolProvider.COMMON_EXECUTOR)


/**
 * Uses an async Handler on the main looper, so its messages are not held back by sync barriers.
 */
val fastMainDispatcher: HandlerDispatcher = Looper.getMainLooper()
    .asHandler(true).asCoroutineDispatcher("fast-main")

fun Looper.asHandler(async: Boolean): Handler {
    if (!async || android.os.Build.VERSION.SDK_INT < 16) return Handler(this)
    if (android.os.Build.VERSION.SDK_INT >= 28) {
        return Handler.createAsync(this)
    }
    // use the hidden (Looper, Callback, async) constructor through reflection
    return try {
        Handler::class.java
            .getDeclaredConstructor(
                Looper::class.java,
                Handler.Callback::class.java,
                Boolean::class.javaPrimitiveType
            )
            .newInstance(this, null, true)
    } catch (ignored: NoSuchMethodException) {
        Handler(this)
    }
}

fun createCoroutineContext(): CoroutineContext {
    // Uncaught coroutine exceptions go to ThrowableReporter; with "+", a later element replaces an
    // earlier one with the same key.
    return cg.a() + fastMainDispatcher + object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ThrowableReporter.reportThrowable(exception)
        }
    }
}
private val fixedDispatcher = ExecutorDispatcher(Executors.newFixedThreadPool(2))
private val secondFixedDispatcher = ExecutorDispatcher(Executors.newFixedThreadPool(2))
