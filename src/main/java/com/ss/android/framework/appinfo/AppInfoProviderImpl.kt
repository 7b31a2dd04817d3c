/*
 * Bridges one app-info interface onto another. The class implements the callback AppInfoProvider
 * and answers every call by delegating to the framework core provider. That provider is imported
 * under the alias AppContextProvider because both interfaces share the simple name.
 */
package com.ss.android.framework.appinfo

import android.content.Context
import com.google.gson.JsonObject
import com.ss.android.framework.core.appinfo.AppInfoProvider as AppContextProvider

/**
 * Each getter reads AppContextProvider.getInstance() (the app's own provider) on every call and
 * caches nothing here.
 * Nullable string sources fall back to an empty string, so callers of those getters never receive
 * null. The reporting methods forward their arguments unchanged, including null keys, values and
 * exceptions.
 */
class AppInfoProviderImpl : com.ss.android.callback.AppInfoProvider {
    /**
     * Getters without an elvis fallback, like this one, return whatever the core provider gives,
     * with no default applied.
     */
    override fun getRegionCode(): String = AppContextProvider.getInstance().regionCode

    /**
     * The Context comes from the core provider, not from BaseApplication as in the other adapters
     * here.
     */
    override fun getContext(): Context = AppContextProvider.getInstance().context

    override fun getAppName(): String = AppContextProvider.getInstance().appName

    override fun getAppChannel(): String = AppContextProvider.getInstance().appChannel

    override fun getAppVersion(): String = AppContextProvider.getInstance().appVersion ?: ""

    /**
     * Numeric values such as versionCode, retryLimit, batchSize, maxCacheCount and launchTime pass
     * through with no range check, so zero or negative values reach callers unchanged.
     */
    override fun getVersionCode(): Int = AppContextProvider.getInstance().versionCode

    override fun getDeviceId(): String = AppContextProvider.getInstance().deviceId ?: ""

    override fun getRetryLimit(): Int = AppContextProvider.getInstance().retryLimit

    override fun getBatchSize(): Int = AppContextProvider.getInstance().batchSize

    override fun getMaxCacheCount(): Int = AppContextProvider.getInstance().maxCacheCount

    override fun getAccessKey(): String = AppContextProvider.getInstance().accessKey ?: ""

    override fun getLaunchTime(): Long = AppContextProvider.getInstance().launchTime

    override fun getPlatform(): String = AppContextProvider.getInstance().platform

    override fun getLanguage(): String = AppContextProvider.getInstance().language

    override fun isDebugMode(): Boolean = AppContextProvider.getInstance().isDebugMode

    override fun getSessionToken(): String = AppContextProvider.getInstance().sessionToken ?: ""

    override fun getClientId(): String = AppContextProvider.getInstance().clientId ?: ""

    override fun getUserId(): String = AppContextProvider.getInstance().userId ?: ""

    override fun reportMetric(key: String?, value: String?) {
        AppContextProvider.getInstance().reportMetric(key, value)
    }

    override fun logJsonEvent(tagName: String, jsonObject: JsonObject) {
        AppContextProvider.getInstance().logJsonEvent(tagName, jsonObject)
    }

    override fun reportException(e: Exception?) {
        AppContextProvider.getInstance().reportException(e)
    }
}
