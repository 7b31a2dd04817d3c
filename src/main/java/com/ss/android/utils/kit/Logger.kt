package com.ss.android.utils.kit

import android.util.Log

/**
 * The app's log: writes to logcat at or above the level set with [setLevel] (WARN until a debug
 * build lowers it). The short names (d, i, w, e, v) and the long ones write alike.
 */
object Logger {

    @Volatile
    private var level = Log.WARN

    @JvmStatic
    fun setLevel(level: Int) {
        this.level = level
    }

    /** True when debug output is written. */
    @JvmStatic
    fun debug(): Boolean = level <= Log.DEBUG

    @JvmStatic
    fun isDebug(): Boolean = debug()

    @JvmStatic
    fun isDebugEnabled(): Boolean = debug()

    @JvmStatic
    fun isDebugMode(): Boolean = debug()

    @JvmStatic
    fun isLoggable(): Boolean = debug()

    /** This log, for a library that writes its own log through the app's. */
    @JvmStatic
    fun getLogDelegate(): com.bytedance.common.utility.Logger.LogDelegate =
        com.bytedance.common.utility.Logger.LogDelegate { priority, tag, msg, t -> write(priority, tag, msg, t) }

    private fun write(priority: Int, tag: String?, msg: String?, t: Throwable? = null) {
        if (priority < level) return
        val text = if (t == null) msg.orEmpty() else msg.orEmpty() + '\n' + Log.getStackTraceString(t)
        Log.println(priority, tag ?: "Logger", text)
    }

    @JvmStatic
    @JvmOverloads
    fun v(tag: String?, msg: String?, t: Throwable? = null) = write(Log.VERBOSE, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun verbose(tag: String?, msg: String?, t: Throwable? = null) = write(Log.VERBOSE, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun d(tag: String?, msg: String?, t: Throwable? = null) = write(Log.DEBUG, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, msg: String?, t: Throwable? = null) = write(Log.DEBUG, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun log(tag: String?, msg: String?, t: Throwable? = null) = write(Log.DEBUG, tag, msg, t)

    @JvmStatic
    fun logDebug(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    fun logMessage(tag: String?, msg: String?) = write(Log.DEBUG, tag, msg)

    @JvmStatic
    @JvmOverloads
    fun i(tag: String?, msg: String?, t: Throwable? = null) = write(Log.INFO, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun info(tag: String?, msg: String?, t: Throwable? = null) = write(Log.INFO, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun w(tag: String?, msg: String?, t: Throwable? = null) = write(Log.WARN, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String?, t: Throwable? = null) = write(Log.WARN, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String?, msg: String?, t: Throwable? = null) = write(Log.ERROR, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String?, t: Throwable? = null) = write(Log.ERROR, tag, msg, t)

    @JvmStatic
    @JvmOverloads
    fun logError(tag: String?, msg: String?, t: Throwable? = null) = write(Log.ERROR, tag, msg, t)

    @JvmStatic
    fun logThrowable(tag: String?, msg: String?, t: Throwable?) = write(Log.ERROR, tag, msg, t)

    @JvmStatic
    fun logException(tag: String?, msg: String?, t: Throwable?) = write(Log.ERROR, tag, msg, t)

    @JvmStatic
    fun logException(t: Throwable?) = write(Log.ERROR, "Logger", t?.message, t)
}
