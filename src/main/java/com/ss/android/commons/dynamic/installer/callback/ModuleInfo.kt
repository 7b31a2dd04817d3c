package com.ss.android.commons.dynamic.installer.callback

import com.ss.android.commons.dynamic.installer.model.OpResult

/** Decides, for an operation in [state], whether its install waits for a later time. */
interface ModuleInfo {
    fun shouldDefer(state: String, data: OpResult): Boolean
}
