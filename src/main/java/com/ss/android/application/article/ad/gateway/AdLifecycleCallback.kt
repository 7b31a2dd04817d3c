package com.ss.android.application.article.ad.gateway

/**
 * Notified on open and on close; neither call carries any data.
 */
interface AdLifecycleCallback {
    fun onOpen()
    fun onClose()
}
