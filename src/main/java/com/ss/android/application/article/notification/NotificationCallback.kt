package com.ss.android.application.article.notification

/**
 * Result of one notification page load.
 */
interface NotificationCallback {
    fun onSuccess()

    fun onError(e: Throwable)
}
