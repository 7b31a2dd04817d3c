package com.ss.android.commons.dynamic.installer.callback.progress

import com.google.android.play.core.splitinstall.SplitInstallSessionState

/** Follows the install session of one feature. */
interface ProgressCallback {
    fun featureName(): String

    fun onStateUpdate(status: SplitInstallSessionState?)
}
