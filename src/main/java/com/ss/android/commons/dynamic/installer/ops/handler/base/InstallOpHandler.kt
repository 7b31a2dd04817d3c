/*
 * Base of the operations that install: a subclass supplies install, and handle runs OpHandler's
 * handle first, so every start, retries included, is counted.
 */
package com.ss.android.commons.dynamic.installer.ops.handler.base

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.ss.android.commons.dynamic.installer.model.OpResult
import com.ss.android.commons.dynamic.installer.ops.utils.context.DfContext
import kotlin.coroutines.Continuation

/** An operation that installs: [handle] starts [install]; each session update goes to the progress listener. */
abstract class InstallOpHandler : OpHandler() {
    abstract fun install(dfContext: DfContext, continuation: Continuation<OpResult>)

    override fun handle(dfContext: DfContext, continuation: Continuation<OpResult>) {
        // Must come before install, because proceed retries by calling handle again and compares
        // its retry limit with the attempts counted here.
        super.handle(dfContext, continuation)
        install(dfContext, continuation)
    }

    fun onSessionStateUpdate(dfContext: DfContext, status: SplitInstallSessionState) {
        dfContext.progressListener?.onProgress(status)
    }
}
