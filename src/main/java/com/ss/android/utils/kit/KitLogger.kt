package com.ss.android.utils.kit

/** [Logger] under the name some callers use. */
object KitLogger {
    @JvmStatic
    fun debug(tag: String?, msg: String?) = Logger.debug(tag, msg)

    @JvmStatic
    fun error(tag: String?, msg: String?) = Logger.logError(tag, msg)
}
