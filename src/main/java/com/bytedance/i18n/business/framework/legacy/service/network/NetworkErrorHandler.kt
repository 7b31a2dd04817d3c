package com.bytedance.i18n.business.framework.legacy.service.network

import android.content.Context

/**
 * Tells the user that there is no network.
 */
interface NetworkErrorHandler {
    fun onNoNetwork(context: Context)
}
