/*
 * Contract supplying the coroutine contexts for IO, main and default work.
 */
package com.ss.android.article.ugc.depend

import kotlin.coroutines.CoroutineContext

interface CoroutineDispatchers {
    fun getIoContext(): CoroutineContext
    fun getMainContext(): CoroutineContext
    fun getDefaultContext(): CoroutineContext
}
