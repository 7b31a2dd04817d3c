/*
 * Declares connecting and handling a nullable Bundle, plus a nested callback that reports success
 * and an optional media path.
 */
package com.bytedance.i18n.business.framework.legacy.service.location2

import android.os.Bundle

interface BundleHandler {
    fun connect()

    fun handleBundle(bundle: Bundle?)

    interface BundleHandlerCallback {
        fun onResult(
            success: Boolean,
            mediaPath: String?,
        )
    }

    companion object
}
