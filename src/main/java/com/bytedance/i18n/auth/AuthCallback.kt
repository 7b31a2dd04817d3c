/*
 * Reports a login outcome: a possibly null session, or a failure message.
 */
package com.bytedance.i18n.auth

interface AuthCallback {

    fun onFail(message: String, throwable: Throwable? = null)

    fun onSuccess(authSession: AuthSession?)
}
