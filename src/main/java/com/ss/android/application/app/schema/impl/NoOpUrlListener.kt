/*
 * Implements UrlListener so that it claims no URL: shouldHandleUrl returns false, and handleUrl
 * does nothing and never invokes the callback.
 */
package com.ss.android.application.app.schema.impl

import com.ss.android.application.app.schema.RedirectCallback
import com.ss.android.application.app.schema.api.UrlListener

/**
 * No-op implementation
 */
class NoOpUrlListener: UrlListener {

    override fun shouldHandleUrl(url: String): Boolean {
        return false
    }

    override fun handleUrl(url: String, redirectCallback: RedirectCallback?) = Unit
}
