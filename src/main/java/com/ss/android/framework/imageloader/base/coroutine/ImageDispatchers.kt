package com.ss.android.framework.imageloader.base.coroutine

import com.ss.android.framework.imageloader.base.util.ImageTaskScheduler
import kotlin.coroutines.CoroutineContext

/** The coroutine contexts of the image loader's background work. */
object ImageDispatchers {
    val workerContext: CoroutineContext
        get() = ImageTaskScheduler.workerDispatcher
}
