package com.ss.android.application.article.ad.gateway

/**
 * Notified on open and on close; neither call carries any data. The app start calls load, which
 * is onOpen under the name that caller uses.
 */
interface AdLifecycleCallback {
    fun load() = onOpen()

    fun onOpen()
    fun onClose()
}
