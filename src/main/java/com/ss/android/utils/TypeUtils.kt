package com.ss.android.utils

/** Type conversions for event fields. */
object TypeUtils {
    /** 1 for true, 0 for false, as the server reads flags. */
    @JvmStatic
    fun booleanToInt(value: Boolean): Int = value.booleanToInt()
}
