package com.ss.android.topbuzz.tools.dynamic.base.util.split.state

import com.google.android.play.core.splitinstall.SplitInstallSessionState

/**
 * Reads a split install session's state by Play's status codes: REQUIRES_USER_CONFIRMATION (8),
 * INSTALLED (5), FAILED (6) and CANCELED (7).
 */
object SessionStateUtils {
    private val FINISHED = setOf(5, 6, 7)

    /** The session waits until the user confirms the download. */
    @JvmStatic
    fun needsUserConfirmation(status: SplitInstallSessionState): Boolean = status.status() == 8

    /** The session has ended: installed, failed or canceled. */
    @JvmStatic
    fun isFinished(status: SplitInstallSessionState): Boolean = status.status() in FINISHED

    /** 1 when the session ended installed, 0 when it failed or was canceled. */
    @JvmStatic
    fun getFinishResult(status: SplitInstallSessionState): Int = if (status.status() == 5) 1 else 0
}
