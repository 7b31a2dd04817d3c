/*
 * Keeps the application context and an AntiFraudService fetched through ServiceManager when init
 * runs. It also reports whether a url begins with a fixed collection endpoint prefix, returning
 * false for null or empty input.
 */
package com.bytedance.common.antifraud

import android.annotation.SuppressLint
import android.content.Context
import com.bytedance.i18n.servicecache.ServiceManager

@SuppressLint("StaticFieldLeak")
object AntiFraudManager {
    private var appContext: Context? = null
    private var service: AntiFraudService? = null

    fun getAppContext() = appContext

    fun init(context: Context) {
        appContext = context
        service = ServiceManager.getService(AntiFraudServiceProvider::class.java).getAntiFraudService(context)
    }
    fun getService(context: Context): AntiFraudService {
        // Before init the provider is asked again on every call, and that result is not stored.
        return service ?: ServiceManager.getService(AntiFraudServiceProvider::class.java).getAntiFraudService(context)
    }
    fun isCollectionUrl(url: String?) : Boolean {
        if (url.isNullOrEmpty()) return false
        if (url.startsWith("https://api.example/rc/device_info/v1/collection/")) {
            return true
        }
        return false
    }
}
