package com.ss.android.application.app.core.util.slardar.alog

import android.app.Application
import android.os.Process
import com.ss.android.agilelogger.ALog

/**
 * Starts the agile logger (what AlogLogger writes to) as the app framework comes up: its first line marks the start
 * of this process, so the lines after it can be told from an earlier run's.
 */
object AlogInitializer {
    private const val TAG = "AlogInitializer"

    @JvmStatic
    fun init(app: Application) {
        ALog.i(TAG, "process ${Process.myPid()} of ${app.packageName} started")
    }
}
