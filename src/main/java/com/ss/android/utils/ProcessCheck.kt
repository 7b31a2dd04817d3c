package com.ss.android.utils

/**
 * Which process this is, for the start-up tasks: see [AppEnv].
 */
class ProcessCheck private constructor() {

    fun isMainProcess(): Boolean = AppEnv.isMainProcess()

    val isSecondaryProcess: Boolean
        get() = AppEnv.isSecondary

    companion object {
        @JvmStatic
        val instance = ProcessCheck()
    }
}
