package com.ss.android.framework.image.service

import android.content.Context
import com.ss.android.network.utils.NetworkErrorUtils

/**
 * The [ImageMonitor] of the app: the error codes of the network layer.
 */
class NetworkImageMonitor : ImageMonitor {
    override fun getErrorCode(context: Context, throwable: Throwable): Int =
        NetworkErrorUtils.getErrorCode(context, throwable)

    override fun getErrorCode(throwable: Throwable, messageOut: Array<String?>?): Int =
        NetworkErrorUtils.parseErrorCode(throwable, messageOut)
}
