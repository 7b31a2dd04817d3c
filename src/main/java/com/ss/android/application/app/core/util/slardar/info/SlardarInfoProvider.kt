package com.ss.android.application.app.core.util.slardar.info

import com.bytedance.crash.f_2
import com.bytedance.i18n.business.framework.legacy.service.network.netclient.NetClientSettings
import com.bytedance.i18n.servicecache.ServiceManager.getService
import com.ss.android.callback.AppInfoProvider

class SlardarInfoProvider : f_2 {
    // User id as a number; 0 when it can't be parsed.
    override fun c(): Long = try {
        java.lang.Long.valueOf(getService(AppInfoProvider::class.java).userId)
    } catch (e: NumberFormatException) {
        0
    }

    // Device id.
    override fun b(): String = getService(AppInfoProvider::class.java).deviceId

    // Copy of the network common params, or null when they can't be read.
    override fun a(): MutableMap<String, Any>? {
        // Any failure reading the common params yields null instead of propagating out of this
        // provider.
        val commonParams = try {
            getService(NetClientSettings::class.java).getCommonParams()
        } catch (e: Exception) {
            null
        }
        // Returns a new HashMap, so callers can change their copy without touching the settings'
        // map.
        return if (commonParams != null) HashMap(commonParams) else null
    }

    override fun d(): String? = null

    override fun e(): MutableMap<String, Int>? = null

    override fun f(): MutableList<String>? = null
}
