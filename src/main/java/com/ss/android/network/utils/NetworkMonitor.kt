package com.ss.android.network.utils

import android.content.Context
import com.ss.android.framework.AppContext

/** [NetworkUtils] for the app's own context, for callers that hold none. */
object NetworkMonitor {

    @JvmStatic
    fun getInstance(): NetworkMonitor = this

    private val context: Context?
        get() = AppContext.application

    fun isNetworkAvailable(): Boolean = NetworkUtils.isNetworkAvailable(context)

    fun isWifi(): Boolean = NetworkUtils.isWifi(context)

    /** The kind of network as the web pages and statistics name it (wifi, 4g, ...; "" for none). */
    fun getNetworkType(): String = NetworkUtils.getNetworkAccessType(context)
}
