/*
 * Sends every throwable that reaches it from a coroutine to ShareReporter.reportError. Registering
 * under the CoroutineExceptionHandler key lets it be added to a coroutine context.
 */
package com.ss.i18n.share.view

import com.ss.i18n.share.manager.ShareReporter
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

class CoroutineErrorHandler : AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        ShareReporter.reportError(exception)
    }
}
