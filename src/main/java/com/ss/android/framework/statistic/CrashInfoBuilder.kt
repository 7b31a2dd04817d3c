package com.ss.android.framework.statistic

import android.content.Context
import android.os.Build
import android.util.Log
import org.json.JSONObject

/**
 * The report of an uncaught exception: when it happened, the thread, the stack trace, the process
 * and the device.
 */
object CrashInfoBuilder {
    @JvmStatic
    fun build(context: Context, thread: Thread?, throwable: Throwable, processName: String?, isMainProcess: Boolean): JSONObject =
        JSONObject()
            .put("crash_time", System.currentTimeMillis())
            .put("thread_name", thread?.name)
            .put("data", Log.getStackTraceString(throwable))
            .put("process_name", processName)
            .put("is_main_process", isMainProcess)
            .put("package", context.packageName)
            .put("os_version", Build.VERSION.RELEASE)
            .put("device_model", Build.MODEL)
}
