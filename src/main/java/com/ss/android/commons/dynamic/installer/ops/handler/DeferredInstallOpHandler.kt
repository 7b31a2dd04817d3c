/*
 * Requests a deferred install of the context's features through Play Core, after
 * DynamicInstaller.isNotEmpty has approved the feature. A failed check ends the step with a "Not
 * Allow Install" error before super.handle runs or Play Core is contacted. Otherwise
 * deferredInstall is asked for every name in dfContext.featureNames(). Its task listeners hand
 * either a session result or the task's error to proceed, with the same packed ResultOptions on
 * every path.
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

class DeferredInstallOpHandler : OpHandler() {
    init {
        configure(
            OpConfig().apply {
                setRetryOnFailure(true)
                setRetryCount(1)
            }
        )
    }

    override fun toString(): String {
        return "DeferredInstallOpHandler"
    }

    override fun handle(dfContext: DfContext, continuation: Continuation<OpResult>) {
        // The gate checks only dfContext.featureName(), although the request below covers every
        // name in featureNames().
        if (!DynamicInstaller.isNotEmpty(dfContext.featureName())) {
            proceed(
                dfContext.withResult(resultForError(dfContext, Exception("Not Allow Install"))).withOptions(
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
        // super.handle runs only after the gate has passed, so a rejected request skips whatever
        // the base handler does on entry.
        super.handle(dfContext, continuation)
        SplitInstallManagerFactory.create(dfContext.context())
            .deferredInstall(dfContext.featureNames())
            .addOnSuccessListener(object : OnSuccessListener<Void?> {
                // A deferred install yields no session id, so the result is built from the context
                // alone.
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
