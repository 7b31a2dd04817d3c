package com.ss.android.commons.dynamic.installer.ops.utils

/**
 * Bits that tell what a handler's result is: [RESULT] a handler's own result, [REQUEST] the answer to its Play
 * request, [SESSION_END] the end of an install session, [PROGRESS] a session update, [DONE] the operation is over.
 */
object OpFlags {
    const val RESULT = 1
    const val REQUEST = 2
    const val SESSION_END = 4
    const val PROGRESS = 8
    const val DONE = 16

    fun pack(flags: Int, flag: Int): Int = flags or flag

    fun has(flags: Int, flag: Int): Boolean = flags and flag == flag
}
