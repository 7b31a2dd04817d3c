package com.ss.android.commons.dynamic.installer.callback.progress

import com.google.android.play.core.splitinstall.SplitInstallSessionState
import com.google.android.play.core.splitinstall.SplitInstallStateUpdatedListener
import com.ss.android.topbuzz.tools.dynamic.base.util.split.state.SessionStateUtils
import java.util.concurrent.ConcurrentHashMap

/**
 * Hands each session update to the callback registered for that session; a session whose status
 * is final (installed, failed or canceled) is forgotten after its callback has heard it.
 */
class ProgressListenerRegistry : SplitInstallStateUpdatedListener {
    private val callbacks = ConcurrentHashMap<Int, ProgressCallback>()

    fun add(sessionId: Int, callback: ProgressCallback) {
        callbacks[sessionId] = callback
    }

    /** The session id of the feature's install going on, or null. */
    fun status(featureName: String): Int? =
        callbacks.entries.firstOrNull { it.value.featureName() == featureName }?.key

    override fun onStateUpdate(state: SplitInstallSessionState) {
        val callback = callbacks[state.sessionId()] ?: return
        if (SessionStateUtils.isFinished(state)) {
            callbacks.remove(state.sessionId())
        }
        callback.onStateUpdate(state)
    }
}
