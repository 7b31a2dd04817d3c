/*
 * Receives reportStatus outcomes: a closed flag with a message, or an error.
 */
package com.bytedance.i18n.auth

interface AuthStatusCallback {
    fun onError(message: String, throwable: Throwable?)
    fun onResult(isClosed: Boolean, message: String)
}
