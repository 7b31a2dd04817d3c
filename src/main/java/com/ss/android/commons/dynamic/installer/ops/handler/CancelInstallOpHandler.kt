/*
 * Cancels a running split-install session for one feature through the Play Core
 * SplitInstallManager and reports the outcome to the handler chain. The session id comes from
 * DynamicInstaller.getFeatureStatus for dfContext.featureName(). When that id is null, the handler
 * reports an error without contacting Play Core. A missing id, a cancel success and a cancel
 * failure all reach proceed with the same packed ResultOptions, so the next step differs only in
 * the result it carries.
 */
package com.ss.android.commons.dynamic.installer.ops.handler

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.model.OpConfig
import com.ss.android.commons.dynamic.installer.model.OpResult
import com.ss.android.commons.dynamic.installer.ops.handler.base.OpHandler
import com.ss.android.commons.dynamic.installer.ops.utils.OpFlags
import com.ss.android.commons.dynamic.installer.ops.utils.ResultOptions
import com.ss.android.commons.dynamic.installer.ops.utils.context.DfContext
import kotlin.coroutines.Continuation

class CancelInstallOpHandler : OpHandler() {
    init {
        configure(
            OpConfig().apply {
                setRetryOnFailure(true)
                setCancelOnFailure(true)
                setRetryCount(3)
            }
        )
    }

    override fun toString(): String {
        return "CancelInstallOpHandler"
    }

    override fun handle(dfContext: DfContext, continuation: Continuation<OpResult>) {
        super.handle(dfContext, continuation)
        // The run block covers a null id. It reports an error naming the feature, then returns, so
        // cancelInstall is never called without an id.
        val sessionId = DynamicInstaller.getFeatureStatus(dfContext.featureName()) ?: kotlin.run {
            proceed(
                dfContext.withResult(
                    resultForError(
                        dfContext,
                        Exception("${dfContext.featureName()} cancel session Id is null")
                    )
                ).withOptions(
                    ResultOptions(
                        OpFlags.pack(
                            OpFlags.pack(2, 1),
                            16
                        )
                    )
                ),
                continuation
            )
            return
        }
        // cancelInstall returns a Play Core task whose listeners fire later, so handle returns
        // before the outcome is known and proceed is reached only from a listener. Success carries
        // resultForSession without a session argument, and failure wraps the task's own exception.
        SplitInstallManagerFactory.create(dfContext.context())
            .cancelInstall(sessionId)
            .addOnSuccessListener(object : OnSuccessListener<Void?> {
                override fun onSuccess(result: Void?) {
                    proceed(
                        dfContext.withResult(resultForSession(dfContext)).withOptions(
                            ResultOptions(
                                OpFlags.pack(
                                    OpFlags.pack(2, 1),
                                    16
                                )
                            )
                        ),
                        continuation
                    )
                }
            }).addOnFailureListener(object : OnFailureListener {
                override fun onFailure(e: Exception) {
                    proceed(
                        dfContext.withResult(resultForError(dfContext, e)).withOptions(
                            ResultOptions(
                                OpFlags.pack(
                                    OpFlags.pack(2, 1),
                                    16
                                )
                            )
                        ),
                        continuation
                    )
                }
            })
    }
}
