/*
 * Factory that hands out a callback whose open and close do nothing.
 */
package com.ss.android.application.article.ad.gateway.impl

import android.content.Context
import com.ss.android.application.article.ad.gateway.AdCallbackFactory
import com.ss.android.application.article.ad.gateway.AdLifecycleCallback

class NoOpCallbackFactory : AdCallbackFactory {

    override fun createCallback(context: Context): AdLifecycleCallback? {
        // A new non-null instance per call, despite the nullable return type, so callers get an
        // object whose load also does nothing.
        return NoOpLifecycleCallback()
    }

    private class NoOpLifecycleCallback : AdLifecycleCallback {
        override fun onOpen() {
        }

        override fun onClose() {
        }
    }
}
