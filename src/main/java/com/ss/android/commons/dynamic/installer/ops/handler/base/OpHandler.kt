package com.ss.android.commons.dynamic.installer.ops.handler.base

import com.google.android.play.core.splitinstall.SplitInstallException
import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.model.OpConfig
import com.ss.android.commons.dynamic.installer.model.OpResult
import com.ss.android.commons.dynamic.installer.ops.utils.OpFlags
import com.ss.android.commons.dynamic.installer.ops.utils.context.DfContext
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * One install operation (install, defer, cancel, uninstall) run for a [DfContext]: a subclass starts its Play
 * request in [handle] (after this class's, which counts the attempt) and [proceed]s with each result. A result that
 * starts a request is told to the operation's callback; the operation's end applies the [OpConfig] (a failure is
 * tried again while retries are left, then may cancel the feature's session), is told to the callback and resumes
 * the waiting caller once.
 */
abstract class OpHandler {
    private var config = OpConfig()

    fun configure(config: OpConfig) {
        this.config = config
    }

    open fun handle(dfContext: DfContext, continuation: Continuation<OpResult>) {
        dfContext.countAttempt()
    }

    fun proceed(dfContext: DfContext, continuation: Continuation<OpResult>) {
        val result = dfContext.result ?: return
        if (!dfContext.options.isDone()) {
            if (OpFlags.has(dfContext.options.flags, OpFlags.REQUEST)) {
                dfContext.callback?.onTaskCreate(result)
            }
            return
        }
        if (!result.isSuccess) {
            // A session that was cancelled because no confirmation window could be shown is not asked again.
            val attempts = dfContext.attempts()
            if (attempts in 1..config.retries() && !dfContext.getFlag(CANCELLED_WITHOUT_CONFIRM_WINDOW)) {
                handle(dfContext, continuation)
                return
            }
            if (config.cancelsOnFailure()) {
                cancelSession(dfContext, result)
            }
        }
        if (dfContext.finish()) {
            dfContext.callback?.onTaskFinish(result)
            continuation.resume(result)
        }
    }

    fun resultForSession(dfContext: DfContext, sessionId: Int = 0, status: Int = 0): OpResult =
        OpResult(dfContext.featureNames(), true, sessionId, status, isDeferred = config.isDeferred())

    fun resultForError(
        dfContext: DfContext,
        e: Exception,
        errorCode: Int = (e as? SplitInstallException)?.errorCode ?: 0,
        status: Int = 0,
        totalBytes: Long = 0
    ): OpResult = OpResult(
        dfContext.featureNames(), false, status = status, errorCode = errorCode, isDeferred = config.isDeferred(),
        exception = e, totalBytes = totalBytes
    )

    private fun cancelSession(dfContext: DfContext, result: OpResult) {
        val sessionId = if (result.sessionId != 0) result.sessionId else DynamicInstaller.getFeatureStatus(dfContext.featureName())
        if (sessionId != null) {
            SplitInstallManagerFactory.create(dfContext.context()).cancelInstall(sessionId)
        }
    }

    companion object {
        /** Set on a context whose session was cancelled because the confirmation window could not be shown. */
        const val CANCELLED_WITHOUT_CONFIRM_WINDOW = "IS_CANCEL_BY_DISALLOW_SHOW_CONFIRM_WINDOW"
    }
}
