/*
 * Asks Play Core to uninstall the context's feature later through deferredUninstall, and reports
 * the outcome to the handler chain. super.handle runs first. The task's success listener then
 * passes a session result to proceed, and its failure listener passes the task's exception, both
 * with the same packed ResultOptions. The handler is configured as deferred, with retry enabled
 * and a retry count of 2.
 */
package com.ss.android.commons.dynamic.installer.ops.handler

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.ss.android.commons.dynamic.installer.model.OpConfig
import com.ss.android.commons.dynamic.installer.model.OpResult
import com.ss.android.commons.dynamic.installer.ops.handler.base.OpHandler
import com.ss.android.commons.dynamic.installer.ops.utils.OpFlags
import com.ss.android.commons.dynamic.installer.ops.utils.ResultOptions
import com.ss.android.commons.dynamic.installer.ops.utils.context.DfContext
import kotlin.coroutines.Continuation

class UninstallOpHandler : OpHandler() {
    init {
        configure(
            OpConfig().apply {
                setRetryOnFailure(true)
                setDeferred(true)
                setRetryCount(2)
            }
        )
    }

    override fun toString(): String {
        return "UninstallOpHandler"
    }

    override fun handle(dfContext: DfContext, continuation: Continuation<OpResult>) {
        super.handle(dfContext, continuation)
        // Only dfContext.featureName() goes into the one-item list, so other names in
        // featureNames() are not uninstalled by this call.
        SplitInstallManagerFactory.create(dfContext.context())
            .deferredUninstall(listOf(dfContext.featureName()))
            .addOnSuccessListener(object : OnSuccessListener<Void?> {
                // The deferredUninstall task yields no value, so the result is built from the
                // context alone. handle itself returns before either listener runs.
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
            })
            .addOnFailureListener(object : OnFailureListener {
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
