/*
 * Holds the shared coroutine dispatchers and RxJava schedulers. Four dispatchers wrap executors
 * from SSThreadPoolProvider, and one posts to the main looper through an asynchronous Handler.
 * Many JvmStatic aliases return these same instances, so every caller shares them.
 * createCoroutineContext combines a SupervisorJob, the main dispatcher and an error-reporting
 * handler. The worker Handler's thread starts lazily on its first use.
 */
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
import kotlinx.coroutines.SupervisorJob
import rx.Scheduler
import rx.schedulers.Schedulers

object ThreadPools {

@get:JvmName("api_") val apiDispatcher = ExecutorDispatcher(SSThreadPoolProvider.API_EXECUTOR)
@get:JvmName("background_") val backgroundDispatcher = ExecutorDispatcher(SSThreadPoolProvider.BACKGROUND_EXECUTOR)
@get:JvmName("immediate_") val immediateDispatcher = ExecutorDispatcher(SSThreadPoolProvider.IMMEDIATE_EXECUTOR)
@get:JvmName("common_") val commonDispatcher = ExecutorDispatcher(SSThreadPoolProvider.COMMON_EXECUTOR)


/**
 * Messages from an asynchronous handler are not held back by the main looper's synchronization
 * barriers.
 */
@get:JvmName("fastMain_") val fastMainDispatcher: HandlerDispatcher = Looper.getMainLooper()
    .asHandler(true).asCoroutineDispatcher("fast-main")

fun Looper.asHandler(async: Boolean): Handler {
    // When async is false, or the SDK is below Jelly Bean (API 16), a plain synchronous Handler is
    // returned.
    if (!async || android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) return Handler(this)
    // From API 28 the asynchronous handler is available through the public Handler.createAsync.
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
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
        // If the hidden constructor is not present, the code falls back to an ordinary synchronous
        // handler.
        Handler(this)
    }
}

/**
 * Each call builds a new SupervisorJob, so a failing child does not cancel its siblings. Uncaught
 * exceptions go to ThrowableReporter instead of the default handler.
 */
@JvmStatic
fun createCoroutineContext(): CoroutineContext {
    return SupervisorJob() + fastMainDispatcher + object :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            ThrowableReporter.reportThrowable(exception)
        }
    }
}
private val fixedDispatcher = ExecutorDispatcher(Executors.newFixedThreadPool(2))
private val secondFixedDispatcher = ExecutorDispatcher(Executors.newFixedThreadPool(2))

/**
 * These aliases only rename instances: io() and background() both return backgroundDispatcher, not
 * Dispatchers.IO.
 */
@JvmStatic fun getApiDispatcher(): ExecutorDispatcher = apiDispatcher
@JvmStatic fun apiDispatcher(): ExecutorDispatcher = apiDispatcher
@JvmStatic fun api(): ExecutorDispatcher = apiDispatcher
@JvmStatic fun getBackgroundDispatcher(): ExecutorDispatcher = backgroundDispatcher
@JvmStatic fun background(): ExecutorDispatcher = backgroundDispatcher
@JvmStatic fun io(): ExecutorDispatcher = backgroundDispatcher
@JvmStatic fun getImmediateDispatcher(): ExecutorDispatcher = immediateDispatcher
@JvmStatic fun getCommonDispatcher(): ExecutorDispatcher = commonDispatcher
@JvmStatic fun getDispatcher(): ExecutorDispatcher = commonDispatcher
@JvmStatic fun dispatcher(): ExecutorDispatcher = commonDispatcher
@JvmStatic fun common(): ExecutorDispatcher = commonDispatcher
@JvmStatic fun getFastMainDispatcher(): HandlerDispatcher = fastMainDispatcher
@JvmStatic fun mainDispatcher(): HandlerDispatcher = fastMainDispatcher
@JvmStatic fun main(): HandlerDispatcher = fastMainDispatcher
@JvmStatic fun fastUI(): HandlerDispatcher = fastMainDispatcher

/** A Handler on a background thread of its own, made on first use. */
private val workerLooperHandler: Handler by lazy {
    // The thread is started before its looper is read, so the Handler has a running looper to post
    // to.
    val thread = android.os.HandlerThread("ThreadPools-worker")
    thread.start()
    Handler(thread.looper)
}

@JvmStatic fun getWorkerHandler(): Handler = workerLooperHandler

/** RxJava schedulers on the common and the background executor. */
@JvmStatic fun getScheduler(): Scheduler = Schedulers.from(SSThreadPoolProvider.COMMON_EXECUTOR)
/**
 * Each call wraps the executor in a new Scheduler, which shares its threads with the matching
 * dispatcher above.
 */
@JvmStatic fun backgroundScheduler(): Scheduler = Schedulers.from(SSThreadPoolProvider.BACKGROUND_EXECUTOR)
}
