package com.ss.android.commons.dynamic.installer.model

/**
 * The outcome of one install operation on [modules]: its session, its Play status and error code,
 * whether it succeeded or was deferred, the exception of a failure and the session's download size.
 */
class OpResult(
    val modules: List<String>,
    val isSuccess: Boolean,
    val sessionId: Int = 0,
    val status: Int = 0,
    val errorCode: Int = 0,
    val isDeferred: Boolean = false,
    val exception: Exception? = null,
    val totalBytes: Long = 0
) {
    override fun toString(): String =
        "OpResult(modules=$modules, success=$isSuccess, session=$sessionId, status=$status, error=$errorCode, deferred=$isDeferred)"
}
