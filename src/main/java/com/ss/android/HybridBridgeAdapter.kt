/*
 * Supplies URL parameters and bridge setup to hybrid pages. Parameter reads are forwarded to
 * HybridBridge, key transformation goes to a cached settings lookup, and the bridge is registered
 * with an event handler built from the given context and helper.
 */
package com.ss.android

import android.content.Context
import android.net.Uri

import com.bytedance.i18n.business.framework.legacy.service.settings.SettingsProvider
import com.bytedance.i18n.servicecache.ServiceManager
import com.ss.android.application.app.schema.SchemeCallback
import com.ss.android.framework.hybird.HybridBridge
import com.ss.android.framework.hybird.HybridEventHandler
import com.ss.android.framework.hybird.UrlParamProvider
import com.ss.android.framework.statistic.helper.EventParamHelper

class HybridBridgeAdapter : UrlParamProvider {
    override fun transformKey(url: String): String {
        // If the settings service is not registered or has no cached value for the url, the url
        // itself is returned as the key.
        return ServiceManager.getServiceOrNull(SettingsProvider::class.java)?.getCachedValue(url) ?: url
    }

    override fun getStringParam(uri: Uri?, key: String): String {
        return HybridBridge.getParameterString(uri, key)
    }

    override fun getIntParam(uri: Uri?, key: String): Int {
        return HybridBridge.getParameterInt(uri, key)
    }

    override fun getLongParam(uri: Uri?, key: String, defaultValue: Long): Long {
        return HybridBridge.getParameterLong(uri, key, defaultValue)
    }

    /**
     * The cast throws ClassCastException for any SchemeCallback that is not a HybridBridge, so
     * callers must pass one.
     */
    override fun initJsBridge(jsBridge: SchemeCallback, context: Context, eventParamHelper: EventParamHelper) {
        (jsBridge as HybridBridge).registerHandler(HybridEventHandler(context, eventParamHelper))
    }
}
