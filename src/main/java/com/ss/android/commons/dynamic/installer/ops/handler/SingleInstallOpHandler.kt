/*
 * Starts an immediate split install for the context's features and follows its session until it
 * finishes. install builds one SplitInstallRequest holding every name in dfContext.featureNames().
 * When the start succeeds, it stores the session id, registers a progress callback with
 * DynamicInstaller under that id and calls proceed; a start failure goes to proceed with
 * initProcJumpNextAsync set instead. The callback relays each session update to
 * onSessionStateUpdate, shows the confirm window or cancels the session when the user must
 * confirm, and calls proceed again once the session finishes. The sessionId field is the state
 * shared between the start listener and the callback.
 */
package com.ss.android.commons.dynamic.installer.ops.handler

import com.google.android.play.core.splitinstall.SplitInstallManagerFactory
import com.google.android.play.core.splitinstall.SplitInstallRequest
import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.tasks.OnFailureListener
import com.google.android.play.core.tasks.OnSuccessListener
import com.ss.android.commons.dynamic.installer.DynamicInstaller
import com.ss.android.commons.dynamic.installer.model.OpResult
import com.ss.android.commons.dynamic.installer.callback.progress.ProgressCallback
import com.ss.android.commons.dynamic.installer.ops.handler.base.ConfirmWindowHelper
import com.ss.android.commons.dynamic.installer.ops.handler.base.InstallOpHandler
import com.ss.android.commons.dynamic.installer.ops.utils.OpFlags
import com.ss.android.commons.dynamic.installer.ops.utils.ResultOptions
import com.ss.android.commons.dynamic.installer.ops.utils.context.ContextUtils
import com.ss.android.commons.dynamic.installer.ops.utils.context.DfContext
import com.ss.android.topbuzz.tools.dynamic.base.config.log.LogConfig
import com.ss.android.topbuzz.tools.dynamic.base.log.logDebug
import com.ss.android.topbuzz.tools.dynamic.base.util.split.state.SessionStateUtils
import kotlin.coroutines.Continuation

open class SingleInstallOpHandler : InstallOpHandler() {
    /**
     * Session id from the last successful startInstall on this handler instance, or null until one
     * succeeds. A later install on the same instance overwrites it. The confirmation branch of the
     * callback reads it to cancel the session.
     */
    private var sessionId: Int? = null

    override fun toString(): String {
        return "SingleInstallOpHandler"
    }

    override fun install(dfContext: DfContext, continuation: Continuation<OpResult>) {
        // The callback is built before the request is sent but registered only after startInstall
        // succeeds, so a start failure registers no listener from this method.
        val listener = createStatusListener(dfContext, continuation)
        val builder = SplitInstallRequest.newBuilder()
        dfContext.featureNames().forEach {
            builder.addModule(it)
        }
        SplitInstallManagerFactory.create(dfContext.context())
            .startInstall(builder.build())
            .addOnSuccessListener(object : OnSuccessListener<Int> {
                override fun onSuccess(result: Int) {
                    // The field is assigned before the callback is registered under the same id.
                    sessionId = result
                    DynamicInstaller.addListener(result, listener)
                    proceed(
                        dfContext.withResult(resultForSession(dfContext, result)).withOptions(
                            ResultOptions(
                                OpFlags.pack(
                                    2,
                                    1
                                )
                            )
                        ),
                        continuation
                    )
                }
            })
            .addOnFailureListener(object : OnFailureListener {
                // A start failure is the only proceed call in this class that uses
                // initProcJumpNextAsync instead of packed flags.
                override fun onFailure(e: Exception) {
                    proceed(
                        dfContext.withResult(resultForError(dfContext, e)).withOptions(
                            ResultOptions(
                                initProcJumpNextAsync = true
                            )
                        ),
                        continuation
                    )
                }
            })
    }

    /**
     * The callback's featureName is read once from dfContext when the callback is created. Updates
     * are relayed on every call, but proceed is reached only from the finished branch; in-progress
     * states end after the relay and the confirmation check.
     */
    private fun createStatusListener(dfContext: DfContext, continuation: Continuation<OpResult>) = object : ProgressCallback {

        private val featureName: String = dfContext.featureName()

        override fun featureName(): String {
            return featureName
        }

        override fun onStateUpdate(status: SplitInstallSessionState?) {
            // A null state is ignored and nothing is relayed.
            status ?: return
            // Every non-null update is relayed with its own packed options before any of the
            // checks below, whatever its state.
            onSessionStateUpdate(
                dfContext.withOptions(
                    ResultOptions(
                        OpFlags.pack(
                            8,
                            1
                        )
                    )
                ),
                status
            )
            if (SessionStateUtils.needsUserConfirmation(status)) {
                // The confirm window is shown only when both the config and
                // ContextUtils.isShowAllowed permit it; if either is false, the session is
                // cancelled instead.
                if (dfContext.config().allowShowConfirmWindow() && ContextUtils.isShowAllowed(dfContext)) {
                    ConfirmWindowHelper.handleStatus(dfContext, status)
                } else {
                    // The confirm window may not be shown here, so the pending session is cancelled
                    sessionId?.let {
                        // The flag records on the context that this cancel came from the
                        // disallowed window. The cancel task has no listeners, so its outcome is
                        // not reported from here.
                        dfContext.setFlag("IS_CANCEL_BY_DISALLOW_SHOW_CONFIRM_WINDOW", true)
                        SplitInstallManagerFactory.create(dfContext.context())
                            .cancelInstall(it)
                        if (LogConfig.enabled) {
                            logDebug(
                                "SingleInstallOpHandler",
                                "cancel request ${dfContext.featureNames()} sessionId: $sessionId because Not allow show confirm window"
                            )
                        }
                    }

                    // The return runs whether or not sessionId was set, so a state that needs
                    // confirmation never reaches the finished check below.
                    return
                }
            }
            if (SessionStateUtils.isFinished(status)) {
                // A finish result of 1 is treated as success. Any other value becomes an error
                // carrying status.errorCode(), status.status() and status.totalBytesToDownload()
                // alongside the message.
                if (1 == SessionStateUtils.getFinishResult(status)) {
                    // The success result takes the session id and status from the update itself,
                    // not from the stored sessionId field. Both the success and the error branch
                    // use the same packed options, built with 4 where the start path used 2.
                    proceed(
                        dfContext.withResult(
                            resultForSession(
                                dfContext,
                                status.sessionId(),
                                status.status()
                            )
                        ).withOptions(
                            ResultOptions(
                                OpFlags.pack(
                                    OpFlags.pack(
                                        4,
                                        1
                                    ),
                                    16
                                )
                            )
                        ),
                        continuation
                    )
                } else {
                    proceed(
                        dfContext.withResult(
                            resultForError(
                                dfContext,
                                Exception("Install Failed: ${status.errorCode()}, current status: ${status.status()}"),
                                status.errorCode(),
                                status.status(),
                                status.totalBytesToDownload()
                            )
                        ).withOptions(
                            ResultOptions(
                                OpFlags.pack(
                                    OpFlags.pack(
                                        4,
                                        1
                                    ),
                                    16
                                )
                            )
                        ),
                        continuation
                    )
                }
            }
        }
    }
}
