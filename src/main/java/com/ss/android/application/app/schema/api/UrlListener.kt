package com.ss.android.application.app.schema.api

import com.ss.android.application.app.schema.RedirectCallback

/**
 * shouldHandleUrl filters urls and handleUrl performs the open; the callback may be null.
 */
interface UrlListener {
    /**
     * Check whether the url should be supported by the listener.
     *
     * @param url : link to be handled.
     * @return true to handle url else false.
     */
    fun shouldHandleUrl(url: String): Boolean

    /**
     * Try to handle open.
     *
     * @param url : link to be handled.
     * @param callback : trigger the callback if open done.
     */
    fun handleUrl(url: String, callback: RedirectCallback?)
}
