package com.ss.android.buzz.magic

/**
 * The code and message that a JsResult carries back to the page; the codes follow the JS bridge's
 * (1 success, 0 failure, -1 error, -3 bad params).
 */
enum class JSError(val code: Int, val msg: String) {
    SUCCESS(1, "success"),
    COMMON_ERROR(0, "common error"),
    UN_HANDLE_EXCEPTION(-1, "unhandled exception"),
    PARAM_NOT_VALID(-3, "param not valid")
}
