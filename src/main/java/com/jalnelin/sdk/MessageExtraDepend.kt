/*
 * Supplies the push SDK base class with its host prefixes from HostConfig, the payload key name,
 * the current country, and extra request parameters built from the app's locale. extraCommonParams
 * builds a fresh map on each call from AppData's current locale.
 */
package com.jalnelin.sdk

import com.bytedance.i18n.business.framework.legacy.service.url.HostConfig
import com.ss.android.application.app.core.AppData
import com.ss.android.framework.statistic.ThrowableReporter
import com.ss.android.pushmanager.BasePushDepend
import com.ss.android.utils.app.LocaleHelper
import com.ss.android.utils.kit.string.StringUtils

object MessageExtraDepend : BasePushDepend() {
    override fun iPrefix(): String {
        return HostConfig.API_URL_PREFIX_PUSH_SDK_I
    }

    override fun siPrefix(): String {
        return HostConfig.API_URL_PREFIX_SI
    }

    override fun apiPrefix(): String {
        return HostConfig.API_URL_PREFIX_API
    }

    override fun srvPrefix(): String {
        return HostConfig.API_URL_PREFIX_SRV
    }

    override val gcmPayloadName: String
        get() = "message"

    /**
     * Returned as the locale gives it, unlike app_region, which is lowercased.
     */
    override val country: String
        get() = AppData.inst().locale.country

    override fun extraCommonParams(): Map<String, String> {
        return provideParamsForPushSdk()
    }

    /**
     * Each entry is added only when its value is non-empty. If an exception is thrown, it is
     * reported and the entries added so far are still returned, so the map may be empty or hold
     * only the language.
     */
    private fun provideParamsForPushSdk(): Map<String, String> {
        val params = HashMap<String, String>()
        try {
            val locale = AppData.inst().locale
            val language = LocaleHelper.getLanguageCode(locale)
            if (!StringUtils.isEmpty(language)) {
                params["app_language"] = language
            }
            val region = locale.country
            if (!StringUtils.isEmpty(region)) {
                // For example, a country of "US" is sent as "us".
                params["app_region"] = region.lowercase()
            }
        } catch (e: Exception) {
            ThrowableReporter.reportThrowable(e)
        }

        return params
    }

    private val KEY_LANGUAGE = "app_language"
    private val KEY_REGION = "app_region"
}
