package com.ss.android.utils.log

/**
 * Where a module writes its log lines: informational ones and errors.
 */
interface ILogger {
    fun info(message: String?)

    fun error(message: String?)
}
