package com.ss.android.commons.dynamic.installer.callback

import com.google.android.play.core.splitinstall.SplitInstallSessionState

/** Hears the progress of the install sessions that it asked for. */
interface ProgressListener {
    fun onProgress(state: SplitInstallSessionState) {
        // a listener that only wants the start and end of an install leaves this out
    }
}
