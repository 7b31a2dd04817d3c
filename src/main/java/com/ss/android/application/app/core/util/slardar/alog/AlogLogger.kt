package com.ss.android.application.app.core.util.slardar.alog

import com.ss.android.agilelogger.ALog

/**
 * Writes the app's diagnostic lines to the agile logger, one call per level.
 */
object AlogLogger {
    fun debug(tag: String, msg: String) = ALog.d(tag, msg)

    fun info(tag: String, msg: String) = ALog.i(tag, msg)

    fun warn(tag: String, msg: String) = ALog.w(tag, msg)

    fun error(tag: String, msg: String) = ALog.e(tag, msg)
}
